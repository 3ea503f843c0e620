// Stand-in for the game SDK's performance monitor: keeps what it is asked to log.
package com.bytedance.ttgame.module.gpm.api;

import java.util.ArrayList;
import java.util.List;

public class GPMMonitorService implements IGPMMonitorService {
    // logSceneEvent: {scene, event}
    public final List<String[]> sceneEvents = new ArrayList<>();
    public int memoryUsageLogs;

    @Override
    public void logSceneEvent(String scene, String event) {
        sceneEvents.add(new String[]{scene, event});
    }

    @Override
    public void logMemoryUsage() {
        memoryUsageLogs++;
    }
}
