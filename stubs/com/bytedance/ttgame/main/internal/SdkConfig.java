// Stand-in for the game SDK's configuration (host code, not available).
package com.bytedance.ttgame.main.internal;

import org.json.JSONObject;

public class SdkConfig {
    public String channelOp;
    public JSONObject rawConfig = new JSONObject();
    public int serverRegion;
    public String appId;
    public boolean mIsSandBox;
    public boolean mIsBoe;

    public String getChannelOp() {
        return channelOp;
    }
}
