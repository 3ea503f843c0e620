/*
 * Builds small JSON payloads for the start and finish of data and image prefetches, plus SDK init,
 * and sends each through RnReporter.report under its own event name. Numeric fields are sent as
 * strings, and an empty page url is replaced by a placeholder.
 */
package sdk.optional.rn;

import android.text.TextUtils;

import org.json.JSONObject;

public class PrefetchReporter {

    /**
     * 数据预加载开始上报
     */
    public static void reportPrefetchStart(String requestUrl, String url, int priority) {
        JSONObject kv = new JSONObject();
        try {
            // A null requestUrl is left out, since JSONObject.put removes the key for a null
            // value.
            kv.put("request_url", requestUrl);
            kv.put("url", nullToPlaceholder(url));
            // priority and status are string-encoded, so priority 3 becomes "3".
            kv.put("priority", "" + priority);
        } catch (Exception ignore) {
        }
        // Any exception while filling the object is ignored, and whatever was already put is still
        // reported.
        RnReporter.report("jw_start_prefetchdata", kv);
    }

    /**
     * 数据预加载结束上报
     */
    public static void reportPrefetchFinish(String requestUrl, String url, int priority, int status) {
        JSONObject kv = new JSONObject();
        try {
            kv.put("request_url", requestUrl);
            kv.put("url", nullToPlaceholder(url));
            kv.put("priority", "" + priority);
            kv.put("status", "" + status);
        } catch (Exception ignore) {
        }
        RnReporter.report("jw_prefetchdata_finish", kv);
    }

    /**
     * 图片预加载开始上报
     */
    public static void reportImagePrefetchStart(String imageUrl, String url, int priority) {
        JSONObject kv = new JSONObject();
        try {
            kv.put("image_url", imageUrl);
            kv.put("url", nullToPlaceholder(url));
            kv.put("priority", "" + priority);
        } catch (Exception ignore) {
        }
        RnReporter.report("jw_start_prefetch_image", kv);
    }

    /**
     * 图片预加载结束上报
     */
    public static void reportImagePrefetchFinish(String imageUrl, String url, int priority, int status) {
        JSONObject kv = new JSONObject();
        try {
            kv.put("image_url", imageUrl);
            kv.put("url", nullToPlaceholder(url));
            kv.put("priority", "" + priority);
            kv.put("status", "" + status);
        } catch (Exception ignore) {
        }
        RnReporter.report("jw_prefetch_image_finish", kv);
    }

    /**
     * 初始化上报
     */
    public static void reportSdkInit() {
        JSONObject kv = new JSONObject();
        // Sent with an empty payload.
        RnReporter.report("jw_sdk_init", kv);
    }

    /**
     * Null and empty strings both map to "be_null". Any other value is returned unchanged.
     */
    public static String nullToPlaceholder(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "be_null";
        }
        return url;
    }
}
