// Stand-in for the game SDK's performance monitor service (host code, not available).
package com.bytedance.ttgame.module.gpm.api;

public interface IGPMMonitorService {
    void logSceneEvent(String scene, String event);

    void logMemoryUsage();
}
