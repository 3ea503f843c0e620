/*
 * Holds one static listener and forwards UnityMessage objects to it, logging begin, error and end
 * events around each send. Helpers build messages from an action and params, and read the
 * rctModule query parameter from a URL.
 */
package sdk.optional.rn;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ttgame.module.rn.api.IUnityNotificationListener;
import com.bytedance.ttgame.module.rn.api.model.UnityMessage;

import java.util.Map;
import java.util.Set;

/**
 * Unity侧消息
 */
public class UnityMessageBridge {
    private static IUnityNotificationListener listener;

    public static void setListener(IUnityNotificationListener callback) {
        // Null is ignored, so once a listener is set it can be replaced but not cleared.
        if (callback == null) {
            return;
        }

        listener = callback;
    }

    public static void dispatchToUnity(UnityMessage msg) {
        // A null message is logged as an empty string and still passed to the listener.
        EventLogger.log("rn_send_to_unity", "begin", msg == null ? "" : "action:" + msg.getAction() + "&params:" + msg.getParams());
        if (null != listener) {
            listener.OnUnityRegisterUpdateListener(msg);
        } else {
            EventLogger.log("rn_send_to_unity", "error", msg == null ? "" : "action:" + msg.getAction() + "&params:" + msg.getParams() + "&error:" + "not have listener");
        }
        // end is logged even when no listener was present.
        EventLogger.log("rn_send_to_unity", "end", msg == null ? "" : "action:" + msg.getAction() + "&params:" + msg.getParams());
    }

    public static UnityMessage createMessage(String action, Map params) {
        // Uses an empty message string.
        return createMessage(action, params, "");
    }

    public static UnityMessage createMessage(String action, Map params, String message) {
        UnityMessage msg = new UnityMessage();
        msg.setAction(action);
        msg.setParams(params);
        msg.setMessage(message);
        return msg;
    }

    public static String extractRctModule(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Uri uri = Uri.parse(url);
        // getQueryParameterNames throws on opaque URIs such as mailto:x, so those return empty
        // instead.
        if (!uri.isHierarchical()) {
            return "";
        }

        String ret = "";
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        String value = "";
        for (String queryParameter : queryParameterNames) {
            if (!TextUtils.isEmpty(queryParameter) && "rctModule".equals(queryParameter)) {
                value = uri.getQueryParameter(queryParameter);
                value = null != value ? value : "";
                return value;
            }
        }

        return ret;
    }
}
