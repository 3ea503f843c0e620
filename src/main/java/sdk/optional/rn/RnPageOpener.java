/*
 * Opens React Native pages from URLs and keeps their bundles updated through gecko package
 * requests. openUrl checks the URL, module name, version range, RN support and bundle presence,
 * reporting a failure with an error window. It then hands off to openWindow, which opens the page
 * through RnPageTracker on the UI thread; rnweb URLs go to a web view instead. Missing or outdated
 * bundles are queued by addPendingPackage and sent in batches by a Handler message.
 * updateGeckoPackages requests whole lists no sooner than 30 seconds after the last success, and
 * both routes end in requestGeckoPackages.
 */
package sdk.optional.rn;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.ies.geckoclient.model.GeckoPackage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RnPageOpener {

    //限制gecko包更新频率
    private static long lastUpdateTime = 0;
    /**
     * False until GeckoManager.updatePackages first returns true; after that, later lists are
     * added to the existing updater instead.
     */
    private static boolean geckoUpdated = false;
    /**
     * Package names waiting for the next batched request; the handler copies and clears the list
     * inside one lock on it.
     */
    private static final List<String> pendingPackages = Collections.synchronizedList(new ArrayList<>());
    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that first
     * initializes RnPageOpener. Message 10009 drains pendingPackages into a local copy under the
     * list's lock, then requests them outside the lock.
     */
    static class GeckoUpdateHandler extends Handler {

        private GeckoUpdateHandler() {
            super();
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10009: {
                    List<String> updatePackages = new ArrayList<>();
                    synchronized (pendingPackages) {
                        updatePackages.addAll(pendingPackages);
                        pendingPackages.clear();
                    }
                    requestGeckoPackages(updatePackages);
                    break;
                }
                default:
            }
        }
    }
    private static final GeckoUpdateHandler geckoHandler = new GeckoUpdateHandler();

    /**
     * 更新gecko包内容
     *
     * @param force true表示强制更新所有包，false表示优化更新
     */
    public static void updateGeckoPackages(boolean force) {
        if (!RnFeatureFlags.isRnEnabled()) {
            return;
        }
        final long currentTime = System.currentTimeMillis();
        //限制gecko更新频率
        Log.e("tavo", "get bundle" + lastUpdateTime + " " + currentTime);
        // Throttle: run when no request has succeeded yet, when the clock went backwards, or when
        // 30000 ms have passed. Example: last success at 100000 and now 120000 gives 20000, so the
        // call is skipped; lastUpdateTime is set only in success callbacks.
        if (lastUpdateTime == 0 || currentTime - lastUpdateTime < 0 || currentTime - lastUpdateTime >= 30000) {
            // The request is posted to the main looper and runs 2000 ms later.
            Handler handler = new Handler(Looper.getMainLooper());
            if (!force) {                     //非强制更新，只需要更新常用业务，包括common
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // bundleState 1 or 2 requests business packages only, and -1 requests
                        // nothing. Any other state requests the common list, then the business
                        // list, and sends both together.
                        if (RnConfig.bundleState == 2 || RnConfig.bundleState == 1) {
                            RnEnvironment.getInstance().requestBusinessPackages(new BundleCallback() {
                                @Override
                                public void onSuccess(final List<String> list) {
                                    if (list != null && list.size() > 0) {
                                        requestGeckoPackages(list);
                                    }
                                    lastUpdateTime = System.currentTimeMillis();
                                }

                                @Override
                                public void onFailure(String s) {
                                    Log.e("tavo", "failed : " + s);
                                }
                            });
                        } else if (RnConfig.bundleState == -1) {

                        } else {
                            RnEnvironment.getInstance().requestCommonPackages(new BundleCallback() {
                                @Override
                                public void onSuccess(final List<String> commonList) {
                                    Log.e("tavo", "suecces commonlist : " + commonList.size());
                                    RnEnvironment.getInstance().requestBusinessPackages(new BundleCallback() {
                                        @Override
                                        public void onSuccess(List<String> list) {
                                            Log.e("tavo", "suecces : " + list.size());
                                            List<String> allPackageList = Collections.synchronizedList(new ArrayList<String>());
                                            allPackageList.addAll(commonList);
                                            allPackageList.addAll(list);
                                            if (allPackageList != null && allPackageList.size() > 0) {
                                                requestGeckoPackages(allPackageList);
                                            }
                                            lastUpdateTime = System.currentTimeMillis();
                                        }

                                        @Override
                                        public void onFailure(String s) {
                                            Log.e("tavo", "failed111 : " + s);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String s) {
                                    Log.e("tavo", "failed : " + s);
                                }
                            });
                        }
                    }
                }, 2000);
            } else {
                // A forced update asks for the full package list.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RnEnvironment.getInstance().requestAllPackages(new BundleCallback() {
                            @Override
                            public void onSuccess(List<String> list) {
                                if (list != null && list.size() > 0) {
                                    requestGeckoPackages(list);
                                }
                                lastUpdateTime = System.currentTimeMillis();
                            }

                            @Override
                            public void onFailure(String s) {

                            }
                        });
                    }
                }, 2000);
            }
        }
    }

    /**
     * Logs the start, then stops if checkPackages returns true. Otherwise the first call passes
     * the list to GeckoManager.updatePackages and records whether that succeeded. Once it has,
     * later lists are added as GeckoPackage entries and checkUpdate runs on the existing updater.
     */
    private static final void requestGeckoPackages(List<String> updatePackages) {
        String logString = "list is null";
        if (updatePackages != null) {
            logString = updatePackages.toString();
        }
        EventLogger.log("rn_gecko_request", "begin", logString);
        if (RnEnvironment.getInstance().checkPackages(updatePackages)) {
            return;
        }
        RnEnvironment.getInstance().checkPackages(updatePackages);

        if (geckoUpdated) {
            for (int i = 0; i < updatePackages.size(); i++) {
                GeckoManager.getInstance().getUpdater().addGeckoPackage(new GeckoPackage(updatePackages.get(i)));
            }
            GeckoManager.getInstance().getUpdater().checkUpdate();
        } else {
            geckoUpdated = GeckoManager.getInstance().updatePackages(updatePackages);
        }
        EventLogger.log("rn_gecko_request", "end", logString);
    }

    /**
     * Splits a query on & and =, storing the first two fields of each pair as undecoded strings.
     * Example: a=1&b&c=2 maps a to 1 and c to 2, and b is skipped.
     */
    private static Bundle parseQueryParams(String url) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            String[] params = url.split("&");
            for (String param : params) {
                String[] items = param.split("=");
                if (items.length >= 2) {
                    bundle.putString(items[0], items[1]);
                }
            }
        }
        return bundle;
    }

    /**
     * The target comes from the url query parameter, and screenOrientation is passed to the web
     * view. Each failure shows an error window tagged with inGameID and reports -1 to the
     * callback; success reports rnweb.
     */
    private static boolean openRnWebUrl(Activity activity, Uri uri, String inGameID, OpenCallback callback) {
        String uriString = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(uriString)) {
            Bundle params = new Bundle();
            params.putString("inGameID", inGameID);
            RnEnvironment.getInstance().showWindow(new UrlErrorWindow("url is empty"), params);
            if (callback != null) {
                callback.onFailure("-1");
            }
            return false;
        } else if (activity == null) {
            Bundle params = new Bundle();
            params.putString("inGameID", inGameID);
            RnEnvironment.getInstance().showWindow(new UrlErrorWindow("activity is null"), params);
            if (callback != null) {
                callback.onFailure("-1");
            }
            return false;
        } else {
            String orientation = uri.getQueryParameter("screenOrientation");
            boolean result = RnEnvironment.getInstance().openWebView(activity, uriString, orientation, true);
            if (!result) {
                Bundle params = new Bundle();
                params.putString("inGameID", inGameID);
                RnEnvironment.getInstance().showWindow(new UrlErrorWindow("open failed"), params);
                if (callback != null) {
                    callback.onFailure("-1");
                }
            } else if (callback != null) {
                callback.onSuccess("rnweb");
            }
            return result;
        }
    }

    //添加需要更新的业务包
    public static void addPendingPackage(String pkgName) {
        // Empty and duplicate names are ignored. Only an add made while no message is waiting
        // schedules 10009 for 1000 ms later, so names added in between share one request. Example:
        // a added at 0 ms and b at 400 ms both go out at 1000 ms.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        if (pendingPackages.contains(pkgName)) {
            return;
        }
        pendingPackages.add(pkgName);
        if (!geckoHandler.hasMessages(10009)) {
            geckoHandler.sendEmptyMessageDelayed(10009, 1000);
        }
    }

    /**
     * rn打开页面
     *
     * @param activity    当前的activity，不能为null
     * @param url         打开页面的url，其中scheme不能为null
     * @param callback    打开简单回调
     * @param inGameID    当前page所处页面的inGameID
     */

    public static boolean openUrl(Activity activity, String url, OpenCallback callback, String inGameID, Map<String, Object> openReportMap, Map<String, ? extends Object> extReportMap) {

        // Checks run in a fixed order, and the first failure returns false after onFailure("-1")
        // and an error window. Result codes: 1004 for empty, unparsable or module-less URLs and a
        // null activity, 1003 when RN is unsupported, 1001 for a missing or invalid bundle.
        EventLogger.log("rn_open_url", "begin", "url:" + url + "&ingameid:" + inGameID);
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure("-1");

            }
            Bundle params = new Bundle();
            params.putString("inGameID", inGameID);
            RnEnvironment.getInstance().showWindow(new UrlErrorWindow("url is empty"), params);
            RnReporter.reportOpenUrlResult("", "", "0.0", "0", 0, 1004, "url is empty");
            return false;
        }

        RnDegradeReporter.recordDegrade(url);
        String sceneTypeCode = "0";
        String moduleVersion = "0.0";
        long rnStartTime = System.currentTimeMillis();
        // A Long startTime in openReportMap replaces the current time as the page start; values of
        // other types are ignored.
        if (openReportMap != null && openReportMap.containsKey("startTime") && openReportMap.get("startTime") instanceof Long) {
            rnStartTime = (long) openReportMap.get("startTime");
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            if (callback != null) {
                callback.onFailure("-1");
            }
            Bundle params = new Bundle();

            params.putString("inGameID", inGameID);
            RnEnvironment.getInstance().showWindow(new UrlErrorWindow("url cannot parse"), params);
            RnReporter.reportOpenUrlResult(url, "", "0.0", "0", 0, 1004, "url cannot parse");
            return false;
        }
        // An rnweb host short-circuits the flow, and none of the RN checks below apply.
        if (uri.getHost() != null && uri.getHost().equals("rnweb")) {
            return openRnWebUrl(activity, uri, inGameID, callback);
        }
        String[] urls = url.split("\\?");
        String param = null;
        String rctModule = null;
        String moduleName = null;
        Bundle bundle = new Bundle();
        if (urls.length >= 2) {
            Bundle paramsBundle = parseQueryParams(urls[1]);
            rctModule = paramsBundle.getString("rctModule");
            moduleName = paramsBundle.getString("rctModuleName");
            try {
                param = paramsBundle.getString("rctModuleParams", "");
                param = URLDecoder.decode(param, "UTF-8");
                if (null != param) {
                    bundle = RnFeatureFlags.parseParams(param);
                }
                // A null parse result becomes an empty bundle so the reads and puts below work.
                if (bundle == null) {
                    bundle = new Bundle();
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The scene type comes from the type key inside rctModuleParams and defaults to "0".
        sceneTypeCode = bundle.getString("type", "0");
        if (activity == null) {
            EventLogger.log("rn_open_url", "error", "url:" + url + "&ingameid:" + inGameID + "&error:activity is null");
            if (callback != null) {
                callback.onFailure("-1");
            }
            RnEnvironment.getInstance().showWindow(new UrlErrorWindow("activity is null"), bundle);
            RnReporter.reportOpenUrlResult(url, moduleName, moduleVersion, sceneTypeCode, 0, 1004, "activity is null");
            return false;
        }
        // moduleVersion comes from the installed module; the page bundle carries it along with
        // inGameID, the start time and the scene type.
        moduleVersion = RnFeatureFlags.getModuleVersion(activity, moduleName);
        String[] osVersionRange = RnEnvironment.getInstance().getVersionRange(inGameID, url);

        if (bundle != null) {
            bundle.putString("inGameID", inGameID);
            bundle.putLong("rnPageStartTime", rnStartTime);
            bundle.putString("rnSceneType", sceneTypeCode);
            bundle.putString("moduleVersion", moduleVersion);
        }
        // The range check applies only when the version is not empty or 0.0 and both bounds are
        // non-empty. A version outside the bounds, as ordered by VersionComparer, queues the
        // module for update and fails without a result report.
        if (!TextUtils.isEmpty(moduleVersion) && !"0.0".equals(moduleVersion) && (osVersionRange != null && osVersionRange.length == 2 && !TextUtils.isEmpty(osVersionRange[0]) && !TextUtils.isEmpty(osVersionRange[1]))) {
            if (VersionComparer.compare(moduleVersion, osVersionRange[0]) < 0 || VersionComparer.compare(moduleVersion, osVersionRange[1]) > 0) {
                addPendingPackage(moduleName);
                RnEnvironment.getInstance().showWindow(new VersionErrorWindow(), bundle);
                if (callback != null) {
                    callback.onFailure("-1");
                }
                return false;
            }
        }
        Log.e("tavo test version", "page started");
        if (!RnFeatureFlags.isRnEnabled()) {
            EventLogger.log("rn_open_url", "error", "url:" + url + "&ingameid:" + inGameID + "&error:not support RN");
            if (callback != null) {
                callback.onFailure("-1");
            }
            RnEnvironment.getInstance().showWindow(new UnsupportedRnWindow(), bundle);
            RnReporter.reportOpenUrlResult(url, moduleName, moduleVersion, sceneTypeCode, 0, 1003, "not support RN");
            return false;
        }
        if (TextUtils.isEmpty(moduleName)) {
            Logger.log("BRNWindowManager", "open window moduleName null");
            if (callback != null) {
                callback.onFailure("-1");
            }
            RnEnvironment.getInstance().showWindow(new UrlErrorWindow("moduleName is empty"), bundle);
            RnReporter.reportOpenUrlResult(url, moduleName, moduleVersion, sceneTypeCode, 0, 1004, "moduleName is empty");
            return false;
        }
        // A missing bundle (neither downloaded nor default) or an invalid downloaded one queues
        // the module for update and shows an error window. The open continues only if canContinue
        // is true, and in that case onFailure is not called.
        if (!RnBundleLoader.hasBundle(moduleName)) {
            boolean exists = RnBundleLoader.hasDefaultBundle(activity, moduleName);
            if (!exists) {
                RnReporter.reportOpenUrlResult(url, moduleName, moduleVersion, sceneTypeCode, 0, 1001, "bundle is not exist");
                RnReporter.reportBundleCheck(sceneTypeCode, moduleVersion, moduleName, url, 0);
                EventLogger.log("rn_open_url", "error", "url:" + url + "&ingameid:" + inGameID + "&error:bundle is not exist");
                Logger.log("BRNWindowManager", "open window bundle  not found");
                if (callback != null && !RnEnvironment.getInstance().canContinue()) {
                    callback.onFailure("-1");
                }
                addPendingPackage(moduleName);
                RnEnvironment.getInstance().showWindow(new VersionErrorWindow(), bundle);
                if (!RnEnvironment.getInstance().canContinue()) {
                    return false;
                }
            }
        } else if (!RnBundleLoader.isBundleValid(moduleName)) {
            RnReporter.reportOpenUrlResult(url, moduleName, moduleVersion, sceneTypeCode, 0, 1001, "bundle is not exist");
            RnReporter.reportBundleCheck(sceneTypeCode, moduleVersion, moduleName, url, 0);
            EventLogger.log("rn_open_url", "error", "url:" + url + "&ingameid:" + inGameID + "&error:load bundle failed");
            Logger.log("BRNWindowManager", "bundle is empty");
            if (callback != null && !RnEnvironment.getInstance().canContinue()) {
                callback.onFailure("-1");
            }
            addPendingPackage(moduleName);
            RnEnvironment.getInstance().showWindow(new BundleErrorWindow(), bundle);
            if (!RnEnvironment.getInstance().canContinue()) {
                return false;
            }
        }
        // Reached with a usable bundle, or when canContinue lets the open proceed; the check is
        // reported as passed (1).
        RnReporter.reportBundleCheck(sceneTypeCode, moduleVersion, moduleName, url, 1);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (url.contains("://rnpage?")) {
                url = url.replace("://rnpage?", "://rnpage_u?");
            }
            if (url.contains("://rnpage_p?")) {
                url = url.replace("://rnpage_p?", "://rnpage_u?");
            }
            if (url.contains("://gmrn?")) {
                url = url.replace("://gmrn?", "://gmrn_u?");
            }
        } else if (url.contains("://rnpage?")) {
            String urlOrientation = uri.getQueryParameter("screenOrientation");
            String orientation = bundle.getString("screenOrientation");
            if (TextUtils.isEmpty(orientation)) {
                if ("sensorPortrait".equals(urlOrientation)) {
                    url = url.replace("://rnpage?", "://rnpage_p?");
                }
            } else {
                if ("sensorPortrait".equals(orientation)) {
                    url = url.replace("://rnpage?", "://rnpage_p?");
                }
            }
        }
        RnReporter.reportOpenUrlStage(url, moduleName, moduleVersion, sceneTypeCode, 1);

        // extReportMap entries are merged into the page bundle just before opening. Returning true
        // means the open was handed to openWindow; the callback reports the outcome.
        if (bundle != null && extReportMap != null) {
            RnFeatureFlags.mergeParams(bundle, extReportMap);
        }
        openWindow(activity, url, bundle, rctModule, moduleName, callback);
        EventLogger.log("rn_open_url", "end", "url:" + url + "&ingameid:" + inGameID);
        return true;
    }

    /**
     * Opens the page through RnPageTracker on the UI thread and passes its returned string to
     * onSuccess. A null activity instead fails with -1 and an error window.
     */
    public static void openWindow(final Activity activity, final String url, final Bundle bundle, final String rctModule, final String moduleName, final OpenCallback callback) {
        if (activity == null) {
            if (callback != null) callback.onFailure("-1");
            RnEnvironment.getInstance().showWindow(new UrlErrorWindow("activity is null"), bundle);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.log("BRNBundleManager", "open window:" + url);
                    String result = RnPageTracker.open(activity, url, bundle, rctModule, moduleName);
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        }
    }
}
