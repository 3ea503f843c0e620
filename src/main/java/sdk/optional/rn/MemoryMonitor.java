/*
 * Gates memory logging on a config flag and throttles it, and passes scene events straight
 * through. Both forward to IGPMMonitorService only when that service is available.
 */
package sdk.optional.rn;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.gpm.api.IGPMMonitorService;

public class MemoryMonitor {
    private static long lastMemLogTime = 0;
    private static boolean memCollectEnabled = false;
    private static boolean initialized = false;

    /**
     * A missing or non-boolean memCollectEnable leaves the flag unchanged (false by default) and
     * still marks the config as loaded.
     */
    public static void loadConfig() {
        Object value = BundleUtils.getValue("memCollectEnable");
        if (value != null && value instanceof Boolean) {
            memCollectEnabled = (Boolean) value;
        }
        initialized = true;
    }

    public static void logSceneEvent(String scene, String event) {
        IGPMMonitorService service = ModuleManager.INSTANCE.getService(IGPMMonitorService.class);
        if (service != null) {
            service.logSceneEvent(scene, event);
        }
    }

    public static void logMemoryUsage() {
        // Config is read lazily, once, on the first call.
        if (!initialized) {
            loadConfig();
        }
        if (!memCollectEnabled) {
            return;
        }

        // At most one log per 2000 ms: after a log at 10,000 ms, a call at 11,500 is skipped and
        // one at 12,001 logs.
        if (System.currentTimeMillis() - lastMemLogTime > 2 * 1000) {
            lastMemLogTime = System.currentTimeMillis();
            IGPMMonitorService service = ModuleManager.INSTANCE.getService(IGPMMonitorService.class);
            if (service != null) {
                service.logMemoryUsage();
            }
        }
    }
}
