/*
 * Sends the RN page and module tracking events (open, bundle check, load, display, close and
 * module timings) to EventLogger. Each typed method passes its event name and an alternating list
 * of key and value to send. send packs that list into a JSONObject in the order given. report is
 * the pass-through for callers that already have a JSONObject.
 */
package sdk.optional.rn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RN 页面打开、加载、展示、关闭的埋点
 */
public class RnReporter {
    /** 页面重建后重新开始 */
    public static void reportStart(String url, String module, String version, String scene, int recreate) {
        send("rn_page_start", "url", url, "module_name", module, "module_version", version,
                "scene_type", scene, "is_recreate", recreate);
    }

    /** openUrl 失败 */
    public static void reportOpenUrlResult(String url, String module, String version, String scene, int status, int code, String msg) {
        send("rn_open_url_result", "url", url, "module_name", module, "module_version", version,
                "scene_type", scene, "status", status, "error_code", code, "error_msg", msg);
    }

    /** bundle 检查结果：1 可用，0 缺失或无效 */
    public static void reportBundleCheck(String scene, String version, String module, String url, int status) {
        send("rn_bundle_check", "scene_type", scene, "module_version", version, "module_name", module,
                "url", url, "status", status);
    }

    /** openUrl 通过检查，开始打开页面 */
    public static void reportOpenUrlStage(String url, String module, String version, String scene, int stage) {
        send("rn_open_url_stage", "url", url, "module_name", module, "module_version", version,
                "scene_type", scene, "stage", stage);
    }

    /** 页面开始加载 bundle，duration 为自打开起的耗时 */
    public static void reportPageLoad(String scene, String version, String module, String url, String windowId, long duration) {
        send("rn_page_load", "scene_type", scene, "module_version", version, "module_name", module,
                "url", url, "window_id", windowId, "duration", duration);
    }

    /** 页面加载 bundle 失败 */
    public static void reportPageLoadError(String scene, String version, String module, String url, String windowId, int code, String msg) {
        send("rn_page_load_error", "scene_type", scene, "module_version", version, "module_name", module,
                "url", url, "window_id", windowId, "error_code", code, "error_msg", msg);
    }

    /** 页面开始运行 RN，duration 为加载 bundle 的耗时 */
    public static void reportStartReact(String scene, String version, String module, String url, String windowId, long duration) {
        send("rn_page_start_react", "scene_type", scene, "module_version", version, "module_name", module,
                "url", url, "window_id", windowId, "duration", duration);
    }

    /** 页面首帧展示，duration 为自打开起的耗时 */
    public static void reportFirstDisplay(String scene, String version, String module, String url, String windowId, long duration) {
        send("rn_page_first_display", "scene_type", scene, "module_version", version, "module_name", module,
                "url", url, "window_id", windowId, "duration", duration);
    }

    /** 页面关闭 */
    public static void reportPageClose(String scene, String version, String module, String url, String windowId) {
        send("rn_page_close", "scene_type", scene, "module_version", version, "module_name", module,
                "url", url, "window_id", windowId);
    }

    /** 模块开始加载 */
    public static void reportModuleLoad(String version, String module) {
        send("rn_module_load", "module_version", version, "module_name", module);
    }

    /** 是否命中预加载的实例：1 命中，0 未命中 */
    public static void reportPreloaded(String version, String module, int preloaded) {
        send("rn_module_preload", "module_version", version, "module_name", module, "preloaded", preloaded);
    }

    /** 模块加载耗时 */
    public static void reportModuleLoadTime(String version, String module, long duration) {
        send("rn_module_load_time", "module_version", version, "module_name", module, "duration", duration);
    }

    /**
     * The params object is forwarded as given, with no added fields.
     */
    public static void report(String event, JSONObject params) {
        EventLogger.send(event, params);
    }

    /**
     * keyValues alternates key, value; every key must be a String.
     */
    private static void send(String event, Object... keyValues) {
        JSONObject params = new JSONObject();
        try {
            // The bound i + 1 < length drops a trailing key that has no value. With five items,
            // pairs at 0 and 2 are added and the item at 4 is ignored.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // For org.json, putting a null value removes the key, so a null url or message is
                // simply left out of the event.
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignore) {
        }
        // The event is sent even when a put failed; that put and any pairs after it are missing
        // from the params.
        EventLogger.send(event, params);
    }
}
