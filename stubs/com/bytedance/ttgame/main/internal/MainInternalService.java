// Stand-in for the game SDK's main internal service: answers what the host gave it, keeps the logs it gets.
package com.bytedance.ttgame.main.internal;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MainInternalService implements IMainInternalService {
    public Context appContext;
    public SdkConfig sdkConfig;
    public String env;
    public String deviceId;
    // sendLog: {eventName, params}
    public final List<Object[]> logs = new ArrayList<>();
    // monitorCommonLog: {logType, log}
    public final List<Object[]> commonLogs = new ArrayList<>();

    public MainInternalService(Context appContext, SdkConfig sdkConfig) {
        this.appContext = appContext;
        this.sdkConfig = sdkConfig;
    }

    @Override
    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    @Override
    public String getEnv() {
        return env;
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void sendLog(String eventName, JSONObject params) {
        logs.add(new Object[]{eventName, params});
    }

    @Override
    public void monitorCommonLog(String logType, JSONObject log) {
        commonLogs.add(new Object[]{logType, log});
    }
}
