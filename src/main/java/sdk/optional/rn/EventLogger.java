/*
 * Builds the parameter JSON for tracking events and sends it to the host's sendLog. When
 * RnEnvironment has no callbacks yet, the event is dropped without error. The string overload
 * wraps msg, then both overloads add "stage".
 */
package sdk.optional.rn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点：经 RnPlatformCallbacks.sendLog 发往 SDK 的 app log
 */
public class EventLogger {
    public static void log(String event, String stage, String msg) {
        JSONObject params = new JSONObject();
        try {
            params.put("msg", msg);
        } catch (JSONException ignore) {
        }
        log(event, stage, params);
    }

    /**
     * The caller's JSONObject is modified in place: a "stage" key is added or overwritten.
     */
    public static void log(String event, String stage, JSONObject params) {
        try {
            params.put("stage", stage);
        } catch (JSONException ignore) {
        }
        send(event, params);
    }

    /**
     * Package-private so other classes here can send a params object as given. RnDegradeReporter
     * does this, and its events carry no "stage" key.
     */
    static void send(String event, JSONObject params) {
        if (RnEnvironment.getCallbacks() != null) {
            RnEnvironment.getCallbacks().sendLog(event, params);
        }
    }
}
