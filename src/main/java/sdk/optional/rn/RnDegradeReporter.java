/*
 * Sends "rn_degrade" events that carry the page URL, a code and a message. The URL is kept in a
 * static field that recordDegrade(url) sets, and it is reused by every later report until it is
 * replaced; it starts as "".
 */
package sdk.optional.rn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 降级埋点：recordDegrade(url) 记下正在打开的页面，之后上报成功或降级方式
 */
public class RnDegradeReporter {
    private static String pageUrl = "";

    public static void recordDegrade(String url) {
        pageUrl = url;
    }

    /** 页面正常打开 */
    public static void recordDegrade() {
        // Reports code 0 with "success" for the current pageUrl.
        recordDegrade(0, "success");
    }

    /** -1 降级 H5，-2 直接降级 H5，-3 错误页 */
    public static void recordDegrade(int code, String msg) {
        JSONObject params = new JSONObject();
        try {
            params.put("url", pageUrl);
            params.put("code", code);
            params.put("msg", msg);
        } catch (JSONException ignore) {
        }
        // Sent through send directly, so no "stage" key is added.
        EventLogger.send("rn_degrade", params);
    }
}
