// Stand-in for the game SDK's main internal service (host code, not available).
package com.bytedance.ttgame.main.internal;

import android.content.Context;

import org.json.JSONObject;

public interface IMainInternalService {
    SdkConfig getSdkConfig();

    String getEnv();

    Context getAppContext();

    String getDeviceId();

    void sendLog(String eventName, JSONObject params);

    void monitorCommonLog(String logType, JSONObject log);
}
