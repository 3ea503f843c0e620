// Stand-in for the game SDK's server constants (host code, not available); the address is a system property.
package com.bytedance.ttgame.sdk.module.core.internal;

public class ChannelConstants {
    public static String GSDK_SERVER_URL = System.getProperty("gsdk.server.url", "http://127.0.0.1:8808/");
}
