/*
 * Static helpers: the supported-activity check reports false for any Activity, the default text is
 * empty, and the server region is read from the SDK config.
 */
package sdk.optional.rn;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

public class RnUtils {

    public static boolean isSupportedActivity(Activity activity) {
        return false;
    }

    public static String getDefaultText() {
        return "";
    }

    public static int getServerRegion() {
        // Falls back to region 10 when the SDK config is not yet available.
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() == null ? 10 : ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().serverRegion;
    }
}
