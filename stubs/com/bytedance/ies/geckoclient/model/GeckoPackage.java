// Stand-in for the SDK maker's gecko resource client: a channel to keep up to date.
package com.bytedance.ies.geckoclient.model;

public class GeckoPackage {
    private final String channel;

    public GeckoPackage(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
