/*
 * Opens RN pages from a URL and keeps a windowToken-to-RnWindow map of the pages that are
 * currently open. open chooses the container from the URL host: a full activity (portrait or not)
 * or a dialog. It returns a new UUID token, which is also written into the page bundle. Pages
 * register and unregister themselves through start/stop or startTracking/stopTracking. closePage
 * then looks one up by token, or takes the most recently added one.
 */
package sdk.optional.rn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.react.framework.GReactNativeActivity;
import com.bytedance.react.framework.GReactNativeActivityPortrait;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 按 url 打开 RN 页面，并记录打开中的页面（windowToken -> RnWindow）
 */
public class RnPageTracker {
    /**
     * LinkedHashMap keeps insertion order, which closePage relies on to find the last opened page.
     */
    private static final Map<String, RnWindow> windows = new LinkedHashMap<>();

    public static String open(Activity activity, String url, Bundle bundle, String rctModule, String moduleName) {
        String token = UUID.randomUUID().toString();
        // The caller's bundle is modified: it gains windowId and, for activity pages, rnUrl.
        bundle.putString("windowId", token);
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Hosts rnpage, rnpage_u and rnpage_p open an activity. gmrn and gmrn_u open a dialog
        // window. Any other host, or a URL without a host, opens nothing, but a token is still
        // returned.
        if ("rnpage".equals(host) || "rnpage_u".equals(host) || "rnpage_p".equals(host)) {
            bundle.putString("rnUrl", url);
            // Only rnpage_p selects the portrait activity; the other two rnpage hosts use
            // GReactNativeActivity.
            Intent intent = new Intent(activity, "rnpage_p".equals(host) ? GReactNativeActivityPortrait.class : GReactNativeActivity.class);
            intent.putExtra("rctModule", moduleName);
            intent.putExtra("rctModuleName", rctModule);
            intent.putExtra("windowId", token);
            // getQueryParameter gives null when degrade or fallbackurl is missing from the URL.
            intent.putExtra("degrade", uri.getQueryParameter("degrade"));
            intent.putExtra("fallbackurl", uri.getQueryParameter("fallbackurl"));
            intent.putExtra("ParamBundle", bundle);
            intent.putExtra("rnUrl", url);
            activity.startActivity(intent);
        } else if ("gmrn".equals(host) || "gmrn_u".equals(host)) {
            // FragmentActivity hosts get RnDialogWindow; other activities fall back to the
            // DialogFragment-based RnFragment.
            if (activity instanceof FragmentActivity) {
                RnDialogWindow.create(url, moduleName, bundle, token).showWindow(activity);
            } else {
                RnFragment.create(url, moduleName, bundle, token).showWindow(activity);
            }
        }
        return token;
    }

    public static void start(Activity activity) {
        if (activity instanceof RnWindow) {
            startTracking((RnWindow) activity);
        }
    }

    public static void stop(Activity activity) {
        if (activity instanceof RnWindow) {
            stopTracking((RnWindow) activity);
        }
    }

    public static void startTracking(RnWindow window) {
        // A page that registers again under the same token replaces the stored window but keeps
        // its original position in the order.
        windows.put(window.getWindowToken(), window);
    }

    public static void stopTracking(RnWindow window) {
        // The two-argument remove only removes the entry if the token still maps to this same
        // window, so a newer window registered under that token stays.
        windows.remove(window.getWindowToken(), window);
    }

    /**
     * 关闭 windowToken 对应的页面，"" 表示最后打开的页面
     */
    public static void closePage(Activity activity, String windowToken) {
        RnWindow window = null;
        // For an empty token the loop ends on the last entry in insertion order, for example the
        // second of two open pages. An unknown token or an empty map closes nothing.
        if (TextUtils.isEmpty(windowToken)) {
            for (RnWindow opened : windows.values()) {
                window = opened;
            }
        } else {
            window = windows.get(windowToken);
        }
        if (window != null) {
            window.close();
        }
    }
}
