// Stand-in for the game SDK's monitor log service (host code, not available).
package com.bytedance.ttgame.main.internal.sdkmonitor;

import org.json.JSONObject;

public interface ISdkMonitorLogService {
    void monitorCommonLog(String logType, JSONObject log);

    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);
}
