/*
 * Sends an exception to the crash service obtained from Rocket, with its message prefixed by the
 * rn module name and a line break. Nothing is sent when either the service or the exception is
 * null, and the same params map fills both map arguments.
 */
package sdk.optional.rn;

import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.rocketapi.Rocket;

import java.util.HashMap;

public class RnCrashReporter {
    public static void reportCrash(Exception exception, HashMap params) {
        ICrashService service = Rocket.getInstance().getComponent(ICrashService.class);
        if (service != null && exception != null) {
            String msg = "com.bytedance.ttgame.module.rn \r\n" + exception.toString();
            service.reportCrash("customer", "exception", msg, params, params);
        }
    }
}
