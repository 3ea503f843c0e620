/*
 * Implements the RN platform callbacks by looking up SDK services through ModuleManager on every
 * call and forwarding to them, along with a few static helpers and config fields. Most getters
 * read from the main internal service or the game SDK config service. Reporting calls fan out to
 * the crash, monitor and log services. Server region, version tag and whitelist are written into
 * RnConfig static state. No service reference is kept in a field, so each method uses whatever
 * ModuleManager returns at the time of the call.
 */
package sdk.optional.rn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.rn.RNService;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils;
import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;

import sdk.base.LocalDataStore;
import sdk.wrapper.common_business.applog_global.AppLogGlobal;
import sdk.wrapper.core.common_monitor.CommonMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RnPlatformAdapter implements RnEnvironment.RnPlatformCallbacks {
    @Override
    public Context getAppContext() {
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        return service.getAppContext();
    }

    @Override
    public Context getContext() {
        // Returns the same application context as getAppContext.
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        return service.getAppContext();
    }

    @Override
    public String getDeviceId() {
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        return service.getDeviceId();
    }

    @Override
    public String getSdkVersion() {
        IGameSdkConfigService service = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        return service.getSdkVersion();
    }

    @Override
    public String getGlobalSdkVersion() {
        IGameSdkConfigService service = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        return service.getGlobalSdkVersion();
    }

    @Override
    public boolean openWebView(Context context, String url, String orientation, boolean appendQuery) {
        // Returns false and opens nothing when the context is null or no web view service is
        // registered. Otherwise it opens the page with an empty title and returns true.
        if (context != null && ModuleManager.INSTANCE.getService(IWebViewService.class) != null) {
            Bundle bundle = new Bundle();
            bundle.putString("from_source", "rn-android");
            // Orientation maps to an int: "sensorLandscape" gives 1, "sensorPortrait" gives 2, and
            // anything else, including null or empty, gives 0.
            int index = 0;
            if (!TextUtils.isEmpty(orientation)) {
                if (orientation.equals("sensorLandscape")) {
                    index = 1;
                } else if (orientation.equals("sensorPortrait")) {
                    index = 2;
                }
            }
            bundle.putInt("orientation", index);
            // With appendQuery, the current role id and server id are appended as query
            // parameters. For example, a url whose query is a=1 ends up with
            // a=1&role_id=<role>&server_id=<server>.
            if (appendQuery) {
                Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                uriBuilder.appendQueryParameter("role_id",
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getRoleId());
                uriBuilder.appendQueryParameter("server_id",
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getServerId());
                ModuleManager.INSTANCE.getService(IWebViewService.class)
                        .showWebView(context, "", uriBuilder.build().toString(), bundle);
            } else {
                ModuleManager.INSTANCE.getService(IWebViewService.class)
                        .showWebView(context, "", url, bundle);
            }
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void reportException(Exception exception, HashMap extraInfo) {
        // The SDK config's app id is added under "AID" only when a map was supplied. A null map is
        // passed on to the crash reporter as null.
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        String appId = service.getSdkConfig().appId;
        if (extraInfo != null) {
            extraInfo.put("AID", appId);
        }
        RnCrashReporter.reportCrash(exception, extraInfo);
    }

    @Override
    public void reportDebugLog(JSONObject log) {
        // The same log goes under the same event name to both the main internal service and the
        // SDK monitor log service.
        ModuleManager.INSTANCE.getService(IMainInternalService.class)
                .monitorCommonLog("game_debug_monitor", log);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class)
                .monitorCommonLog("game_debug_monitor", log);
    }

    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        // The caller's extra object is wrapped under an "extra" key. A JSONException from put is
        // only printed, and the event is still sent.
        JSONObject logExtra = new JSONObject();
        try {
            logExtra.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both CommonMonitor and the SDK monitor log service receive identical arguments.
        CommonMonitor.monitorEvent(serviceName, category, metric, logExtra);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class)
                .monitorEvent(serviceName, category, metric, logExtra);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to the share service only when one is registered; otherwise they are
        // dropped.
        if (ModuleManager.INSTANCE.getService(IShareService.class) != null) {
            ModuleManager.INSTANCE.getService(IShareService.class)
                    .handleShareResultOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean checkUrlWhitelist(List<String> list) {
        // Reports false for every list, including a null or empty one.
        return false;
    }

    @Override
    public void onStatusChange(String status) {

    }

    @Override
    public String encryptText(String text) {
        // Null or empty input gives an empty string, and so does any exception from AesCbcUtils.
        // An empty result therefore means no ciphertext was produced.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return AesCbcUtils.encrypt(text);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public Application getApplication() {
        // Returns null when there is no app context. Otherwise it casts that context to
        // Application, which relies on the service handing out the application-level context.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() == null) {
            return null;
        }
        return (Application) ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
    }

    @Override
    public <T> T createRetrofitService(Class<T> clazz) {
        // Every call builds a new Retrofit instance aimed at the GSDK server url and creates the
        // requested interface from it.
        return ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(clazz);
    }

    @Override
    public void sendLog(String eventName, JSONObject params) {
        ModuleManager.INSTANCE.getService(IMainInternalService.class)
                .sendLog(eventName, params);
    }

    @Override
    public String getAppId() {
        // Returns null while the SDK config is not available.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId;
        } else {
            return null;
        }

    }

    @Override
    public String getClipboardText() {
        // 检查业务是否配置了邀请开关
        boolean invite_on = false;
        // The switch counts as on only when both the SDK config and RNService.rnConfig exist.
        // Otherwise the clipboard is left untouched and an empty string is returned.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null &&
                RNService.rnConfig != null) {
            invite_on = RNService.rnConfig.invite_on;
        }

        if (invite_on) {
            return ClipboardUtils.INSTANCE
                    .getText(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        }
        return "";
    }

    @Override
    public void clearClipboard() {
        // 检查业务是否配置了邀请开关
        boolean invite_on = false;
        // Uses the same gating as getClipboardText, so with the switch off the clear is skipped
        // without notice.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null &&
                RNService.rnConfig != null) {
            invite_on = RNService.rnConfig.invite_on;
        }

        if (invite_on) {
            ClipboardUtils.INSTANCE
                    .clear(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        }
    }

    @Override
    public void putLocalData(String key, String value) {
        // Stores the value through LocalDataStore using the app context; getLocalData reads it
        // back with the same key.
        LocalDataStore.putString(key, value, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
    }

    @Override
    public String getLocalData(String key) {
        return LocalDataStore.getString(key, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
    }

    @Override
    public boolean isNotDebug() {
        // Returns the inverse of the static RnConfig.debug flag.
        return !RnConfig.debug;
    }

    @Override
    public boolean isCnFlavor() {
        return FlavorUtilKt.isCnFlavor();
    }

    @Override
    public boolean isSandbox() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mIsSandBox;
    }

    @Override
    public boolean isBoe() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mIsBoe;
    }

    @Override
    public int getServerRegion() {
        // The region lives in static RnConfig state, so a value set through setServerRegion is
        // seen by every reader of RnConfig.serverRegion.
        return RnConfig.serverRegion;
    }

    @Override
    public void setServerRegion(int region) {
        RnConfig.serverRegion = region;
    }

    @Override
    public void setVersionTag(String versionTag) {
        // A null or empty tag is ignored, and the previous tag stays in RnConfig.
        if (!TextUtils.isEmpty(versionTag)) {
            RnConfig.setVersionTag(versionTag);
        }
    }

    @Override
    public void setWhitelist(ArrayList<String> whitelist) {
        // A null or empty list is ignored rather than clearing the stored whitelist.
        if (whitelist != null && whitelist.size() > 0) {
            RnConfig.setWhitelist(whitelist);
        }
    }

    @Override
    public void reportRnError(Exception exception, Bundle bundle) {
        // Builds an error event for Unity. The code comes from getErrorCode for an
        // RnErrorException and is "-2001" for any other exception. A null exception gives "-9999"
        // with an empty message.
        Map<String, String> event = new HashMap<>();
        if (exception != null) {
            if (exception instanceof RnErrorException) {
                event.put("error_code", ((RnErrorException) exception).getErrorCode());
            } else {
                event.put("error_code", "-2001");
            }
            event.put("error_msg", exception.getMessage());
        } else {
            event.put("error_code", "-9999");
            event.put("error_msg", "");
        }
        // Missing bundle or keys fall back to scene_type "0" and ingame_id "". For example, a
        // bundle holding only type "3" yields scene_type "3" and ingame_id "".
        if (bundle != null) {
            event.put("scene_type", bundle.getString("type", "0"));
            event.put("ingame_id", bundle.getString("inGameID", ""));
        } else {
            event.put("scene_type", "0");
            event.put("ingame_id", "");
        }
        // The event map is wrapped as an "error_message" message and dispatched to Unity.
        UnityMessageBridge.dispatchToUnity(UnityMessageBridge.createMessage("error_message", event));
    }

    @Override
    public boolean isFeatureEnabled() {
        return RnFeatureFlags.isRnEnabled();
    }

    @Override
    public String getPackageName() {
        // Returns an empty string instead of null when no app context exists.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() != null) {
            return ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getPackageName();
        } else {
            return "";
        }
    }

    @Override
    public int getEmulatorFlag() {
        return RNService.getIsEmulator();
    }

    @Override
    public String getGumihoVersion() {
        return "2.10.0";
    }

    @Override
    public Map<String, Object> getReportParams() {
        // The emulator flag is always stored under "rnisrealmodel". gumiho_version is added only
        // when getGumihoVersion returns a non-empty string, which the fixed value in this class
        // does.
        Map<String, Object> map = new HashMap<>();
        int isEmulator = getEmulatorFlag();
        map.put("rnisrealmodel", isEmulator);
        String gumiho = getGumihoVersion();
        if (TextUtils.isEmpty(gumiho)) {
            return map;
        }
        map.put("gumiho_version", gumiho);
        return map;
    }

    @Override
    public void logSceneEvent(String scene, String event) {
        MemoryMonitor.logSceneEvent(scene, event);
    }

    @Override
    public void logMemoryUsage() {
        MemoryMonitor.logMemoryUsage();
    }

    @Override
    public String[] resolveResources(String bundle, String ver) {
        // Delegates to BundleUtils to resolve the paths for the given bundle name and version.
        return BundleUtils.resolvePaths(bundle, ver);
    }


    @Override
    public String getAppLogId() {
        return AppLogGlobal.getLogId();
    }
}
