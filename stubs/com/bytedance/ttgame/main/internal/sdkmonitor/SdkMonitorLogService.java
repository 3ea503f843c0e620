// Stand-in for the game SDK's monitor log service: keeps what it gets.
package com.bytedance.ttgame.main.internal.sdkmonitor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SdkMonitorLogService implements ISdkMonitorLogService {
    // monitorCommonLog: {logType, log}
    public final List<Object[]> commonLogs = new ArrayList<>();
    // monitorEvent: {serviceName, category, metric, extra}
    public final List<Object[]> events = new ArrayList<>();

    @Override
    public void monitorCommonLog(String logType, JSONObject log) {
        commonLogs.add(new Object[]{logType, log});
    }

    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        events.add(new Object[]{serviceName, category, metric, extra});
    }
}
