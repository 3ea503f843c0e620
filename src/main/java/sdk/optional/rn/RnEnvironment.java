/*
 * Process-wide singleton that gives the rest of the module access to host capabilities and
 * logging. init stores the RnPlatformCallbacks and RnLogger in static fields and clears the API
 * cache. Methods that delegate to callbacks throw NullPointerException if called before init,
 * while getCallbacks and getLogger just return null, which EventLogger and Logger check for. It
 * also caches one API service per interface, builds request parameter maps, reads per-module
 * version ranges from the KV config, and chains the common and business channel fetches.
 */
package sdk.optional.rn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * RN 模块运行环境：宿主能力（RnPlatformCallbacks）与日志（RnLogger）的入口
 */
public class RnEnvironment {
    private static final RnEnvironment instance = new RnEnvironment();
    /**
     * Static, so each init replaces the callbacks for every user of the singleton.
     */
    private static RnPlatformCallbacks callbacks;
    private static RnLogger logger;

    /**
     * Cleared in init, so services are rebuilt through the newly installed callbacks.
     */
    private final Map<Class<?>, Object> apis = new HashMap<>();
    private final BundleFetcher bundleFetcher = new GeckoBundleFetcher();
    /**
     * Keeps insertion order without duplicates, as addPackageChannel ensures.
     */
    private final List<String> packageChannels = new ArrayList<>();
    private final List<String> preloadChannels = new ArrayList<>();

    public static RnEnvironment getInstance() {
        return instance;
    }

    public static RnPlatformCallbacks getCallbacks() {
        return callbacks;
    }

    static RnLogger getLogger() {
        return logger;
    }

    public void init(RnPlatformCallbacks platformCallbacks, RnLogger rnLogger) {
        callbacks = platformCallbacks;
        logger = rnLogger;
        // Clearing apis matters because cached services were made by the previous callbacks.
        apis.clear();
    }

    public Context getContext() {
        return callbacks.getContext();
    }

    /**
     * 页面打开/关闭时记录内存
     */
    public void logMemoryUsage() {
        callbacks.logMemoryUsage();
    }

    public void logEvent(String event, String scene) {
        callbacks.logSceneEvent(scene, event);
    }

    public String getGumihoVersion() {
        return callbacks.getGumihoVersion();
    }

    public String encryptToken(String text) {
        return callbacks.encryptText(text);
    }

    /**
     * synchronized so that concurrent first calls build one service per interface. If
     * createRetrofitService returns null, that null is stored and returned on later calls too,
     * since a null lookup triggers creation again.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getApi(Class<T> clazz) {
        Object api = apis.get(clazz);
        if (api == null) {
            api = callbacks.createRetrofitService(clazz);
            apis.put(clazz, api);
        }
        return (T) api;
    }

    /**
     * 请求 gumiho 服务端时附带的公共参数
     */
    public Map<String, Object> getCommonParams() {
        // A new map on each call, so callers may add to it freely.
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", callbacks.getAppId());
        params.put("device_id", callbacks.getDeviceId());
        params.put("server_region", callbacks.getServerRegion());
        return params;
    }

    /**
     * RN 页面发起的网络请求附带的参数
     */
    public Map<String, Object> getNetworkConfig() {
        Map<String, Object> params = getCommonParams();
        // putAll lets a report parameter override a common key of the same name.
        params.putAll(callbacks.getReportParams());
        return params;
    }

    public void showWindow(Exception exception, Bundle bundle) {
        callbacks.reportRnError(exception, bundle);
    }

    public boolean openWebView(Context context, String url, String orientation, boolean appendQuery) {
        return callbacks.openWebView(context, url, orientation, appendQuery);
    }

    /**
     * 出错后是否继续打开页面（仅调试模式）
     */
    public boolean canContinue() {
        return isDevMode();
    }

    public boolean isDevMode() {
        // Dev mode is the inverse of the host's isNotDebug.
        return !callbacks.isNotDebug();
    }

    public int getEmulatorFlag() {
        return callbacks.getEmulatorFlag();
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        callbacks.handleActivityResult(requestCode, resultCode, data);
    }

    public void reportException(Exception exception, HashMap extraInfo) {
        callbacks.reportException(exception, extraInfo);
    }

    public String getStoredValue(String key) {
        return callbacks.getLocalData(key);
    }

    public void setStoredValue(String key, String value) {
        callbacks.putLocalData(key, value);
    }

    public String getSharedText() {
        return callbacks.getClipboardText();
    }

    public boolean useAltVersion() {
        // The alternative version is used whenever the host is not the CN flavor.
        return !callbacks.isCnFlavor();
    }

    public String getAltVersion() {
        return callbacks.getGlobalSdkVersion();
    }

    public String getDefaultVersion() {
        return callbacks.getSdkVersion();
    }

    /**
     * 页面允许的 bundle 版本范围 [min, max]，来自 KV 配置：
     * "rn_version_range": {"<rctModuleName>": {"min": "1.0.0", "max": "2.0.0"}}
     * 没有配置时返回 null
     */
    public String[] getVersionRange(String inGameID, String url) {
        Uri uri = Uri.parse(url);
        Object ranges = BundleUtils.getValue("rn_version_range");
        // An opaque, non-hierarchical URL has no query parameters, so it yields null. So does a
        // missing or non-map "rn_version_range" value.
        if (!uri.isHierarchical() || !(ranges instanceof Map)) {
            return null;
        }
        Object range = ((Map) ranges).get(uri.getQueryParameter("rctModuleName"));
        if (!(range instanceof Map)) {
            return null;
        }
        // A range missing "min" or "max" puts null in that slot.
        return new String[]{(String) ((Map) range).get("min"), (String) ((Map) range).get("max")};
    }

    public void requestCommonPackages(final BundleCallback callback) {
        bundleFetcher.fetchCommonBundle(toFetcherCallback(callback));
    }

    public void requestBusinessPackages(final BundleCallback callback) {
        bundleFetcher.fetchActivityBundleV2(toFetcherCallback(callback));
    }

    /**
     * Runs the two requests in sequence: business channels are requested only after the common
     * ones succeed. A failure in either step goes straight to the callback. Common [c1] and
     * business [b1, b2] give [c1, b1, b2].
     */
    public void requestAllPackages(final BundleCallback callback) {
        requestCommonPackages(new BundleCallback() {
            @Override
            public void onSuccess(final List<String> commonList) {
                requestBusinessPackages(new BundleCallback() {
                    @Override
                    public void onSuccess(List<String> list) {
                        List<String> all = new ArrayList<>(commonList);
                        all.addAll(list);
                        callback.onSuccess(all);
                    }

                    @Override
                    public void onFailure(String msg) {
                        callback.onFailure(msg);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * Adapts the fetcher's callback to BundleCallback: onBundles maps to onSuccess, onError to
     * onFailure.
     */
    private static BundleFetcher.BundleCallback toFetcherCallback(final BundleCallback callback) {
        return new BundleFetcher.BundleCallback() {
            @Override
            public void onBundles(List<String> channels) {
                callback.onSuccess(channels);
            }

            @Override
            public void onError(String msg) {
                callback.onFailure(msg);
            }
        };
    }

    /**
     * 去掉空的 channel，列表为空（没有要交给 gecko 的包）时返回 true
     */
    public boolean checkPackages(List<String> packages) {
        if (packages == null) {
            return true;
        }
        // Every null and "" entry is removed from the caller's list in place, so the list must be
        // modifiable. ["a", "", null] becomes ["a"], and the method returns false.
        packages.removeAll(Arrays.asList(null, ""));
        return packages.isEmpty();
    }

    public void setMode(int mode) {
        // Writes the shared static RnConfig.bundleState, which affects every caller.
        RnConfig.bundleState = mode;
    }

    public void addPackageChannel(String channel) {
        // Adding a channel that is already present has no effect.
        if (!packageChannels.contains(channel)) {
            packageChannels.add(channel);
        }
    }

    public void setPreloadChannels(List<String> channels) {
        // Replaces the previous list wholesale, not merging; the argument must not be null.
        preloadChannels.clear();
        preloadChannels.addAll(channels);
    }

    /**
     * Host services the module calls through. init installs one implementation, and RNService
     * passes an RnPlatformAdapter.
     */
    public interface RnPlatformCallbacks {
        Context getAppContext();

        Context getContext();

        String getDeviceId();

        String getSdkVersion();

        String getGlobalSdkVersion();

        boolean openWebView(Context context, String url, String orientation, boolean appendQuery);

        void reportException(Exception exception, HashMap extraInfo);

        void reportDebugLog(JSONObject log);

        void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);

        void handleActivityResult(int requestCode, int resultCode, Intent data);

        boolean checkUrlWhitelist(List<String> list);

        void onStatusChange(String status);

        String encryptText(String text);

        Application getApplication();

        <T> T createRetrofitService(Class<T> clazz);

        void sendLog(String eventName, JSONObject params);

        String getAppId();

        String getClipboardText();

        void clearClipboard();

        void putLocalData(String key, String value);

        String getLocalData(String key);

        boolean isNotDebug();

        boolean isCnFlavor();

        boolean isSandbox();

        boolean isBoe();

        int getServerRegion();

        void setServerRegion(int region);

        void setVersionTag(String versionTag);

        void setWhitelist(ArrayList<String> whitelist);

        void reportRnError(Exception exception, Bundle bundle);

        boolean isFeatureEnabled();

        String getPackageName();

        int getEmulatorFlag();

        String getGumihoVersion();

        Map<String, Object> getReportParams();

        void logSceneEvent(String scene, String event);

        void logMemoryUsage();

        String[] resolveResources(String bundle, String ver);

        String getAppLogId();
    }

    /**
     * Log sink behind Logger, installed by init alongside the callbacks.
     */
    public interface RnLogger {
        void logError(String tag, String msg);

        void logDebug(String tag, String msg);

        void logInfo(String tag, String msg);
    }
}
