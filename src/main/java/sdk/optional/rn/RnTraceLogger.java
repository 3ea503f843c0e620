/*
 * Logs bridge calls as rn_unity_bridge_call events in three phases: begin, end and error. Each
 * phase carries the method name and its params string.
 */
package sdk.optional.rn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RN bridge 调用埋点
 */
public class RnTraceLogger {
    /**
     * 记录 RN Bridge 调用开始
     */
    public static void logStart(String method, String params) {
        JSONObject kv = new JSONObject();
        try {
            kv.put("method", method);
            // A null params value is left out of the payload, since JSONObject.put removes the key
            // for null.
            kv.put("params", params);
        } catch (JSONException ignore) {
        }
        EventLogger.log("rn_unity_bridge_call", "begin", kv);
    }

    /**
     * 记录 RN Bridge 调用结束
     */
    public static void logEnd(String method, String params) {
        JSONObject kv = new JSONObject();
        try {
            kv.put("method", method);
            kv.put("params", params);
        } catch (JSONException ignore) {
        }
        EventLogger.log("rn_unity_bridge_call", "end", kv);
    }

    /**
     * 记录 RN Bridge 调用失败
     */
    public static void logError(String method, String params, String msg) {
        JSONObject kv = new JSONObject();
        try {
            kv.put("method", method);
            kv.put("params", params);
            // Only the error phase adds msg.
            kv.put("msg", msg);
        } catch (JSONException ignore) {
        }
        EventLogger.log("rn_unity_bridge_call", "error", kv);
    }
}
