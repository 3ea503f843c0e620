/*
 * Exposes native helpers to React Native scripts under one JS module name: user and session data,
 * page navigation, sharing, toasts, tracking and monitoring, AES helpers, webview launching,
 * third-party authorization and proxied HTTP requests. Nearly every bridge method takes a single
 * string request, which is mostly parsed by RnFeatureFlags into a Bundle or map, and replies with
 * a string produced by RnFeatureFlags (JSON, success, fail or error text) through the React Native
 * Callback. UI work is posted to the current Activity's UI thread, so it runs after the bridge
 * method has returned. Most methods wrap their work in RnTraceLogger start/end or error entries
 * keyed by the module name plus the method name.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.bytedance.react.framework.DouYinEntryActivity;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.module.rn.api.IRnNetworkApi;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContentBuilder;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.rn.model.RnLoginBean;
import com.bytedance.ttgame.rn.model.RnRoleAndServerResponse;
import com.bytedance.ttgame.rn.model.RnUserInfo;
import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.fresco.FrescoModule;

import sdk.optional.rn.QueryStringEncoder;
import sdk.optional.rn.RnFeatureFlags;
import sdk.optional.rn.RnEnvironment;
import sdk.optional.rn.RnPageTracker;
import sdk.optional.rn.RnTraceLogger;
import sdk.optional.rn.RnUtils;
import sdk.optional.rn.UnityMessageBridge;
import sdk.optional.rn.RnGlobals;
import g.wrapper.baselib.ttnet.NetworkCall;
import g.wrapper.baselib.ttnet.NetworkCallback;
import g.wrapper.baselib.ttnet.NetworkResponse;
import g.wrapper.baselib.ttnet.NetworkHeader;
import sdk.wrapper.common_business.applog_global.AppLogTracker;
import sdk.wrapper.common_business.applog_global.AppLogInfo;
import sdk.wrapper.common_business.device_register_global.DeviceRegisterParams;
import sdk.wrapper.core.common_monitor.MonitorReporter;
import g.wrapper.tt_okhttp.RequestBody;
import g.wrapper.tt_okhttp.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Bridge module registered with React Native; it is also a lifecycle listener, though the host
 * callbacks below only write log lines.
 */
public class RNUtilModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private static final String TAG = RNUtilModule.class.getSimpleName();
    /**
     * Name the JS side uses to reach these methods, returned by getName and also used as the
     * prefix of every trace key.
     */
    private static final String UTIL_MODULE_NAME = "AndroidUtil";
    /**
     * Keys read from the request map in getRnReq: target URL, HTTP verb, parameter string,
     * JSON-body flag and header string.
     */
    private static final String RN_URL_KEY = "url";
    private static final String RN_TYPE_KEY = "type";
    private static final String RN_TYPE_PARAMS = "params";
    private static final String RN_CONTENT_TYPE_JSON = "isJson";
    private static final String RN_TYPE_HEADERS = "headers";
    private static final HashMap<String, String> mPreloadData = new HashMap<>();

    public RNUtilModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        // Registering here is what makes onHostResume, onHostPause and onHostDestroy fire for this
        // module.
        reactApplicationContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return UTIL_MODULE_NAME;
    }

    @ReactMethod
    public void getRequest(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-getRequest", request);
        Timber.tag(TAG).i("call native method : getRequest, request" + request);
        // The proxied request is started here and answered later from the network callback, so the
        // end trace entry is written before any response arrives.
        getRnReq(request, callback, false);
        RnTraceLogger.logEnd(getName() + "-getRequest", request);
    }

    @ReactMethod
    public void changePage(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-changePage", request);
        Timber.tag(TAG).i("call native method : changePage, request" + request);
        // The request is parsed into a Bundle and handed whole to IRNService.openPage; when
        // parsing fails or no activity is current, the fail response is returned.
        Bundle rnRequest = RnFeatureFlags.parseBundle(request);
        if (getCurrentActivity() != null && rnRequest != null) {
            getCurrentActivity().runOnUiThread(() -> {
                // The activity is fetched again inside the task because it is only resolved when
                // the UI thread runs it.
                Activity activity = getCurrentActivity();
                IRNService service = ModuleManager.INSTANCE.getService(IRNService.class);
                service.openPage(activity, rnRequest);
            });
            RnTraceLogger.logEnd(getName() + "-changePage", request);
        } else {
            RnTraceLogger.logError(getName() + "-changePage", request, "params is null");
            callback.invoke(RnFeatureFlags.getFailResponse());
        }
    }

    @ReactMethod
    public void getUserInfo(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-getUserInfo", request);
        Timber.tag(TAG).i("call native method : getUserInfo, request:" + request);
        RnUserInfo userInfo = new RnUserInfo();
        // The token and unique id come from IGameSdkConfigService and may be empty when no user is
        // logged in.
        userInfo.access_token = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)
                .getAccessToken();
        userInfo.sdk_open_id = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)
                .getUniqueId();
        // The channel falls back to an empty string when the SDK config is not loaded yet, so the
        // JSON always carries the field.
        userInfo.channel = ModuleManager.INSTANCE.getService(IMainInternalService.class)
                .getSdkConfig() == null ? "" : ModuleManager.INSTANCE.getService(IMainInternalService.class)
                .getSdkConfig().getChannelOp();
        callback.invoke(RnFeatureFlags.toJson(userInfo));
        RnTraceLogger.logEnd(getName() + "-getUserInfo", request);
    }

    @ReactMethod
    public void toast(final String request, final Callback callback) {
        RnTraceLogger.logStart(getName() + "-toast", request);
        Timber.tag(TAG).i("call native method : toast, request:" + request);
        // The request string itself is the text shown; an empty request is rejected before any
        // activity is needed.
        if (TextUtils.isEmpty(request)) {
            callback.invoke(RnFeatureFlags.getErrorResponse("request is empty"));
        } else {
            final Activity activity = getCurrentActivity();
            if (activity == null) {
                callback.invoke(RnFeatureFlags.getErrorResponse("activity is null"));
            } else {
                // The toast is posted to the UI thread, and the success reply below is sent right
                // away without waiting for the toast to appear.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, request, Toast.LENGTH_SHORT).show();
                    }
                });
                callback.invoke(RnFeatureFlags.getSuccessResponse("toast success"));
                RnTraceLogger.logEnd(getName() + "-toast", request);
            }
        }
    }

    @ReactMethod
    public void share(String request, final Callback callback) {
        RnTraceLogger.logStart(getName() + "-share", request);
        Timber.tag(TAG).i("call native method : share, request:" + request);
        final Activity activity = getCurrentActivity();
        // The request must parse to a Bundle with the keys title, url, image and desc; missing
        // keys just leave the matching share field null.
        final Bundle bundle = RnFeatureFlags.parseBundle(request);
        if (activity == null || bundle == null) {
            callback.invoke(RnFeatureFlags.getErrorResponse("request is empty"));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The share is limited to H5 links, and the result is reported through the
                    // event callback once the user acts on the panel, not when the panel opens.
                    TTShareModel shareModel = new TTShareModel.Builder()
                            .setTitle(bundle.getString("title"))
                            .setLinkUrl(bundle.getString("url"))
                            .setThumbnailUrl(bundle.getString("image"))
                            .setText(bundle.getString("desc"))
                            .setIsOnlyShareH5(true)
                            .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                                public void onShareResultEvent(TTShareResult shareResult) {
                                    HashMap<String, String> result = new HashMap<String, String>();
                                    if (null != shareResult) {
                                        String shareType = TTShareItemType.getChannel(shareResult.shareType);
                                        Timber.tag("gsdk_rn").i("shareType");
                                        Timber.tag(TAG).i(shareType);
                                        result.put("channel", shareType);
                                        String response;
                                        // Only errorCode 10000 is treated as success and answered
                                        // with the channel map, for example {"channel": <channel
                                        // name>}; any other code returns an error built from the
                                        // message followed by the code.
                                        if (shareResult.errorCode == 10000) {
                                            response = RnFeatureFlags.toJson(result);
                                        } else {
                                            response = RnFeatureFlags.getErrorResponse(shareResult.errorMsg + shareResult.errorCode);
                                        }
                                        callback.invoke(response);
                                    } else {
                                        // A null result still produces a success response, so the
                                        // script always gets exactly one reply from this callback.
                                        callback.invoke(RnFeatureFlags.getSuccessResponse());
                                    }
                                }
                            })
                            .build();

                    String panelId = null;
                    // The panel id comes from the "share" object in the raw SDK config; org.json's
                    // optString returns an empty string when the key is missing, so panelId stays
                    // null only when the whole "share" object is absent.
                    JSONObject share = ModuleManager.INSTANCE.getService(IMainInternalService.class)
                            .getSdkConfig().rawConfig.optJSONObject("share");
                    if (share != null) {
                        panelId = share.optString("panelId");
                    }
                    TTPanelContent panelContent = new TTPanelContentBuilder(activity)
                            .withShareContent(shareModel)
                            .withPanelId(panelId)
                            .build();
                    ModuleManager.INSTANCE.getService(IShareService.class)
                                    .showPanel(activity, panelContent);
                }
            });
            RnTraceLogger.logEnd(getName() + "-share", request);
        }
    }

    @ReactMethod
    public void pop(String request, final Callback callback) {
        RnTraceLogger.logStart(getName() + "-pop", request);
        Timber.tag(TAG).i("call native method : pop, request:" + request);
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(RnFeatureFlags.getErrorResponse("activity is empty"));
        } else {
            // The activity finishes on the UI thread, and the success reply is sent from the same
            // task after finish has been called.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                    callback.invoke(RnFeatureFlags.getSuccessResponse("pop success"));
                }
            });
            RnTraceLogger.logEnd(getName() + "-pop", request);
        }
    }

    @ReactMethod
    public void getCommonParams(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-getCommonParams", request);
        Timber.tag(TAG).i("call native method : getCommonParams, request:" + request);
        HashMap<String, String> commonParams = new HashMap<>();
        // Device registration parameters are added first, so the explicit puts below replace any
        // entries with the same keys.
        DeviceRegisterParams.addParams(commonParams, false);
        commonParams.put("access_token", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)
                .getAccessToken());
        // Language and country are joined with an underscore, for example "en" and "US" give
        // "en_US".
        commonParams.put("sdk_language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        commonParams.put("did", AppLogInfo.getDeviceId());
        // The app id and the SDK version source both depend on the build flavor: the CN flavor
        // gets 1781 and getSdkVersion, while any other flavor gets 1782 and getGlobalSdkVersion.
        commonParams.put("sdk_app_id", String.valueOf(FlavorUtilKt.isCnFlavor() ? 1781 : 1782));
        commonParams.put("sdk_version", FlavorUtilKt.isCnFlavor() ?
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)
                                .getSdkVersion() :
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)
                                .getGlobalSdkVersion());
        commonParams.put("gumiho_version", RnEnvironment.getInstance().getGumihoVersion());
        callback.invoke(RnFeatureFlags.toJson(commonParams));
        RnTraceLogger.logEnd(getName() + "-getCommonParams", request);
    }

    @ReactMethod
    public void getGameRoleAndServer(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-getGameRoleAndServer", request);
        Timber.tag(TAG).i("call native method : getGameRoleAndServer, request:" + request);

        RnRoleAndServerResponse roleAndServerResponse = new RnRoleAndServerResponse();
        // Role and server values are read from static fields in RnGlobals, so the reply holds
        // whatever the game last stored there.
        roleAndServerResponse.server_id = RnGlobals.serverId;
        roleAndServerResponse.role_id = RnGlobals.roleId;
        roleAndServerResponse.role_name = RnGlobals.roleName;
        roleAndServerResponse.friend_role_id = RnGlobals.friendRoleId;
        roleAndServerResponse.friend_uid = RnGlobals.friendUid;
        callback.invoke(RnFeatureFlags.toJson(roleAndServerResponse));
        RnTraceLogger.logEnd(getName() + "-getGameRoleAndServer", request);
    }

    /**
     * 埋点
     */
    @ReactMethod
    public void trackEvent(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : trackEvent, request:" + request);
        try {
            // The request must be a JSON object with a string "eventName" and an object "params";
            // JSONObject.get throws on a missing key and the casts throw on a wrong type, and both
            // cases are only printed.
            JSONObject json = new JSONObject(request);
            AppLogTracker.trackEvent((String) json.get("eventName"), (JSONObject) json.get("params"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success is replied whether or not the event was parsed and tracked.
        callback.invoke(RnFeatureFlags.getSuccessResponse("trackEvent success"));
    }

    @ReactMethod
    public void isLogin(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-isLogin", request);
        Timber.tag(TAG).i("call native method : isLogin, request:" + request);
        RnLoginBean rnLoginBean = new RnLoginBean();
        // Login is inferred only from a non-empty unique id; the access token is not checked.
        rnLoginBean.is_login = !TextUtils.isEmpty(
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class)
                                .getUniqueId());
        callback.invoke(RnFeatureFlags.toJson(rnLoginBean));
        RnTraceLogger.logEnd(getName() + "-isLogin", request);
    }

    @ReactMethod
    public void monitorEvent(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : monitorEvent, request:" + request);
        try {
            // All four keys, service_name, category, metric and extra_log, must be present and of
            // the expected type; otherwise JSONObject.get or a cast throws and neither report is
            // sent.
            JSONObject json = new JSONObject(request);
            String serviceName = (String) json.get("service_name");
            JSONObject category = (JSONObject) json.get("category");
            JSONObject metrics = (JSONObject) json.get("metric");
            JSONObject extraLogs = (JSONObject) json.get("extra_log");
            // The same payload goes to MonitorReporter and then to ISdkMonitorLogService, so a
            // throw in the first call also skips the second.
            MonitorReporter.report(serviceName, category, metrics, extraLogs);
            final ISdkMonitorLogService sdkMonitorLogService = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
            sdkMonitorLogService.monitorEvent(serviceName, category, metrics, extraLogs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.invoke(RnFeatureFlags.getSuccessResponse("monitor send success"));
    }

    @ReactMethod
    public void aesEncrypt(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-aesEncrypt", request);
        Timber.tag(TAG).i("call native method : toast, aesEncrypt");
        Bundle rnRequest = RnFeatureFlags.parseBundle(request);
        if (rnRequest == null) {
            callback.invoke(RnFeatureFlags.getErrorResponse("rnRequest is null"));
            return;
        }
        String need_encrypt_data = rnRequest.getString("need_encrypt_data");
        Map<String, String> result = new HashMap<>();
        try {
            // A missing need_encrypt_data key is not an error: the reply is then the JSON of an
            // empty map.
            if (null != need_encrypt_data) {
                result.put("encrypt_data", AesCbcUtils.encrypt(need_encrypt_data));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An encryption exception ends the call with an error reply, and the end trace entry
            // is not written.
            callback.invoke(RnFeatureFlags.getErrorResponse("aesEncrypt error"));
            return;
        }
        callback.invoke(RnFeatureFlags.toJson(result));
        RnTraceLogger.logEnd(getName() + "-aesEncrypt", request);
    }

    @ReactMethod
    public void aesDecrypt(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-aesDecrypt", request);
        Timber.tag(TAG).i("call native method : toast, aesDecrypt:" + request);
        Bundle rnRequest = RnFeatureFlags.parseBundle(request);
        if (rnRequest == null) {
            callback.invoke(RnFeatureFlags.getErrorResponse("rnRequest is null"));
            return;
        }
        String need_decrypt_data = rnRequest.getString("need_decrypt_data");
        Map<String, String> result = new HashMap<>();
        try {
            // Same contract as aesEncrypt: the reply carries decrypt_data only when
            // need_decrypt_data was sent, and an exception gives an error reply.
            if (null != need_decrypt_data) {
                result.put("decrypt_data", AesCbcUtils.decrypt(need_decrypt_data));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke(RnFeatureFlags.getErrorResponse("aesDecrypt error"));
            return;
        }
        callback.invoke(RnFeatureFlags.toJson(result));
        RnTraceLogger.logEnd(getName() + "-aesDecrypt", request);
    }

    @ReactMethod
    public void sendMessageToUnity(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-sendMessageToUnity", request);
        Timber.tag(TAG).i("call native method : sendMessageToUnity, request:" + request);
        Bundle rnRequest = RnFeatureFlags.parseBundle(request);
        if (rnRequest == null) {
            callback.invoke(RnFeatureFlags.getErrorResponse("rnRequest is null"));
            return;
        }
        final String action = rnRequest.getString("action");
        // "params" is itself a string inside the request and is parsed a second time into a map
        // before the message is built.
        final Map<String, Object> params = RnFeatureFlags.parseMap(rnRequest.getString("params"));
        final String message = rnRequest.getString("message");
        // Dispatch to UnityMessageBridge happens on the UI thread and is dropped when no activity
        // is current.
        runOnMainThread(() ->
                UnityMessageBridge.dispatchToUnity(UnityMessageBridge.createMessage(action, params, message))
        );
        RnTraceLogger.logEnd(getName() + "-sendMessageToUnity", request);
    }

    @ReactMethod
    public void getSecretUid(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-getSecretUid", request);
        Timber.tag(TAG).i("call native method : getSecretUid, request:" + request);
        Map<String, String> params = new HashMap<>();
        params.put("secretUid", RnUtils.getDefaultText());
        callback.invoke(RnFeatureFlags.toJson(params));
        RnTraceLogger.logEnd(getName() + "-getSecretUid", request);
    }

    @ReactMethod
    public void getEnv(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-getEnv", request);
        Timber.tag(TAG).i("call native method : getEnv, request:" + request);
        Map<String, String> params = new HashMap<>();
        params.put("env", ModuleManager.INSTANCE.getService(IMainInternalService.class)
                .getEnv());
        // The same RnUtils.getServerRegion value is stored under both hostLoaction and
        // serverRegion, so scripts reading either key see identical data.
        params.put("hostLoaction", String.valueOf(RnUtils.getServerRegion()));
        params.put("serverRegion", String.valueOf(RnUtils.getServerRegion()));
        callback.invoke(RnFeatureFlags.toJson(params));
        RnTraceLogger.logEnd(getName() + "-getEnv", request);
    }

    @ReactMethod
    public void openWebView(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-openWebView", request);
        Timber.tag(TAG).i("call native method : openWebView, request:" + request);
        Bundle rnRequest = RnFeatureFlags.parseBundle(request);
        if (rnRequest == null) {
            callback.invoke(RnFeatureFlags.getErrorResponse("rnRequest is null"));
            return;
        }
        String title = rnRequest.getString("title");
        String open_link = rnRequest.getString("url");
        // Bundle.getInt returns 0 when "orientation" is absent, so a request without it passes 0
        // to the webview.
        int orientation = rnRequest.getInt("orientation");

        Bundle bundle = new Bundle();
        bundle.putString("from_source", "rn-android");
        bundle.putInt("orientation", orientation);

        // The webview opens only when both the webview service and a current activity exist;
        // otherwise the call just ends.
        if (ModuleManager.INSTANCE.getService(IWebViewService.class) != null &&
                getCurrentActivity() != null) {
            ModuleManager.INSTANCE.getService(IWebViewService.class)
                            .showWebView(getCurrentActivity(), title, open_link, bundle);
        }
        RnTraceLogger.logEnd(getName() + "-openWebView", request);
    }

    @ReactMethod
    public void openAccountManagementPanel(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-openAccountManagementPanel", request);
        boolean isSuc = false;
        // The reply depends only on whether RnUtils accepts the current activity; with no activity
        // it is the fail response.
        if (getCurrentActivity() != null) {
            isSuc = RnUtils.isSupportedActivity(getCurrentActivity());
        }
        if (isSuc) {
            callback.invoke(RnFeatureFlags.getSuccessResponse());
        } else {
            callback.invoke(RnFeatureFlags.getFailResponse());
        }
        RnTraceLogger.logEnd(getName() + "-openAccountManagementPanel", request);
    }

    @Override
    public void onHostResume() {
        // The lifecycle callbacks only log; no state in this module is tied to the host lifecycle.
        Timber.tag(TAG).i("onHostResume");

    }

    @Override
    public void onHostPause() {
        Timber.tag(TAG).i("onHostPause");

    }

    @Override
    public void onHostDestroy() {
        Timber.tag(TAG).i("onHostDestroy");

    }

    /**
     * Posts the task to the current activity's UI thread; when no activity is current the task is
     * silently dropped, so a callback invoked inside it never fires.
     */
    private void runOnMainThread(Runnable task) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(task);
        }
    }

    /**
     * Builds and starts an HTTP call described by a JSON request, then replies with the raw
     * response body or with an error string. Each early return still invokes the callback, except
     * when the callback itself is null.
     */
    private void getRnReq(String request, final Callback callback, boolean isAsync) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(request)) {
            callback.invoke(RnFeatureFlags.getErrorResponse("request is empty"));
            return;
        }

        // The request has to parse into a string map; unparsable input gets the same "request is
        // empty" error as an empty string.
        Map<String, String> requestData = RnFeatureFlags.parseStringMap(request);
        if (requestData == null) {
            callback.invoke(RnFeatureFlags.getErrorResponse("request is empty"));
            return;
        }
        String type = requestData.get(RN_TYPE_KEY);
        String url = requestData.get(RN_URL_KEY);

        Map<String, String> params = null;
        // params is itself a JSON string that is parsed again; a missing or unparsable value
        // becomes an empty map, so the later calls never receive null.
        if (requestData.containsKey(RN_TYPE_PARAMS)) {
            params = RnFeatureFlags.parseStringMap(requestData.get(RN_TYPE_PARAMS));
        }

        if (params == null) {
            params = new HashMap<>();
        }

        List<NetworkHeader> paramHeaders = null;
        // Headers are sent only when the "headers" string is non-empty and parses; otherwise
        // paramHeaders stays null.
        if (requestData.containsKey(RN_TYPE_HEADERS) && !TextUtils.isEmpty(requestData.get(RN_TYPE_HEADERS))) {
            Map<String, String> headers = RnFeatureFlags.parseStringMap(requestData.get(RN_TYPE_HEADERS));
            if (headers != null) {
                paramHeaders = new ArrayList<>();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    paramHeaders.add(new NetworkHeader(entry.getKey(), entry.getValue()));
                }
            }
        }
        IRetrofitService service = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        // A Retrofit instance is built for the request's own URL each time, so every call can
        // target a different host.
        IRnNetworkApi networkApi = service.createNewRetrofit(url)
                .create(IRnNetworkApi.class);

        Timber.tag(TAG).d(Thread.currentThread().getName());
        // The body mode defaults to form ("0"); any other value, including one the script sends as
        // "1", switches POST to a raw JSON body.
        String isJson = "0";
        if (requestData.containsKey(RN_CONTENT_TYPE_JSON)) {
            isJson = requestData.get(RN_CONTENT_TYPE_JSON);
        }
        NetworkCall<String> networkCall;
        // Only the exact strings "post" and "POST" select POST; any other verb, such as "Post" or
        // "put", falls through to GET.
        if ("post".equals(type) || "POST".equals(type)) {
            if ("0".equals(isJson)) {
                networkCall = networkApi.getRequestPost(true, url,
                        paramHeaders, params, null, RnEnvironment.getInstance().getNetworkConfig());
            } else {
                String jsonData = "";
                // In JSON mode the unparsed "params" string is sent as the body as-is, for example
                // {"a":1}; a missing or empty value sends an empty body.
                if (requestData.containsKey(RN_TYPE_PARAMS) && !TextUtils.isEmpty(requestData.get(RN_TYPE_PARAMS))) {
                    jsonData = requestData.get(RN_TYPE_PARAMS);
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData);
                networkCall = networkApi.getRequestPostJSON(true, url, paramHeaders,
                        body, null, RnEnvironment.getInstance().getNetworkConfig());
            }
        } else {
            // For GET the parameters are appended to the URL as a query string rather than sent as
            // a body.
            networkCall = networkApi.getRequestGet(true,
                    addCommonParams(url, params), null, paramHeaders, null, RnEnvironment.getInstance().getNetworkConfig());
        }
        try {
            networkCall.enqueue(new NetworkCallback<String>() {
                        @Override
                        public void onResponse(NetworkCall<String> networkCall, NetworkResponse<String> networkResponse) {
                            // The raw response body string is handed straight to the script
                            // without being wrapped in a success envelope.
                            callback.invoke(networkResponse.body());
                        }

                        @Override
                        public void onFailure(NetworkCall<String> networkCall, Throwable throwable) {
                            callback.invoke(RnFeatureFlags.getErrorResponse("network request error"));
                        }
                    }
            );
        } catch (Exception e) {
            // Exceptions thrown while enqueuing are answered with the same error text as a network
            // failure.
            e.printStackTrace();
            callback.invoke(RnFeatureFlags.getErrorResponse("network request error"));
        }
    }

    public static String addCommonParams(String originalUrl, Map<String, String> commonParams) {
        StringBuilder sb = new StringBuilder(originalUrl);
        if (sb.toString().indexOf('?') < 0) {
            sb.append("?");
        } else {
            sb.append("&");
        }

        List<Pair<String, String>> queryString = new ArrayList<>();

        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            // String.valueOf turns a null map value into the text "null" rather than dropping the
            // key.
            queryString.add(new Pair<>(entry.getKey(), String.valueOf(entry.getValue())));
        }
        // Key and value encoding is delegated to QueryStringEncoder with UTF-8.
        String s = QueryStringEncoder.encode(queryString, "UTF-8");
        sb.append(s);

        return sb.toString();
    }

    @ReactMethod
    public void getDouYinAuthCode(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-getDouYinAuthCode", request);
        Timber.tag(TAG).i("call native method : getDouYinAuthCode, request:" + request);

        Bundle rnRequest = RnFeatureFlags.parseBundle(request);
        if (rnRequest == null) {
            callback.invoke(RnFeatureFlags.getErrorResponse("rnRequest is null"));
            return;
        }
        String clientKey = rnRequest.getString("clientKey");
        // When the script sends no clientKey, one is read through RnFeatureFlags from the current
        // activity.
        if (StringUtil.isNullOrEmpty(clientKey)) {
            clientKey = RnFeatureFlags.getClientKey(getCurrentActivity());
        }
        String scope = rnRequest.getString("scope");
        String state = rnRequest.getString("state");
        String successActivity = rnRequest.getString("successActivity");
        String failActivity = rnRequest.getString("failActivity");
        // The open API is initialised with the resolved key on every call before the API object is
        // created for the current activity.
        DouYinOpenApiFactory.init(new DouYinOpenConfig(clientKey));
        DouYinOpenApi douyinOpenApi = DouYinOpenApiFactory.create(getCurrentActivity());
        Authorization.Request authRequest = new Authorization.Request();
        authRequest.scope = scope;

        authRequest.state = state;

        // The authorization result comes back through this entry activity, which hands it to the
        // static callback registered just below.
        authRequest.callerLocalEntry = "com.bytedance.react.framework.DouYinEntryActivity"; // 要求抖音登录回调的 Activity 类名
        // The callback is registered before authorize is called so that a handler is already in
        // place when the entry activity receives the result.
        DouYinEntryActivity.setAuthCallback(new DouYinEntryActivity.AuthCallback() {
            @Override
            public void onAuthSuccess(Authorization.Response response) {
                Timber.tag(TAG).i("auth success，grantedPermissions：" + response.grantedPermissions);
                HashMap<String, String> result = new HashMap<String, String>();
                result.put("authCode", response.authCode);
                // The auth code is sent to the script first; the optional successActivity is then
                // started by its fully qualified class name through reflection.
                callback.invoke(RnFeatureFlags.toJson(result));
                if (!TextUtils.isEmpty(successActivity) && getCurrentActivity() != null) {
                    try {
                        Class classActivity = Class.forName(successActivity);
                        Intent intent = new Intent(getCurrentActivity(), classActivity);
                        getCurrentActivity().startActivity(intent);
                    } catch (Exception e) {
                        // A class name that cannot be loaded or started is only logged; the script
                        // has already received its reply.
                        Timber.tag(TAG).e(e, "start successActivity " + successActivity + " failed");
                    }
                }
            }

            @Override
            public void onAuthFailure(Authorization.Response response) {
                RnTraceLogger.logError(getName() + "-getDouYinAuthCode", request, response.errorMsg);
                Timber.tag(TAG).i("auth failed：" + response.grantedPermissions);
                // Failure replies with the error message and can likewise open failActivity, which
                // is loaded by class name and logged if it fails.
                callback.invoke(RnFeatureFlags.getErrorResponse(response.errorMsg));
                if (!TextUtils.isEmpty(failActivity) && getCurrentActivity() != null) {
                    try {
                        Class classActivity = Class.forName(failActivity);
                        Intent intent = new Intent(getCurrentActivity(), classActivity);
                        getCurrentActivity().startActivity(intent);
                    } catch (Exception e) {
                        Timber.tag(TAG).e(e, "start failActivity " + failActivity + " failed");
                    }
                }
            }
        });
        douyinOpenApi.authorize(authRequest);
        RnTraceLogger.logEnd(getName() + "-getDouYinAuthCode", request);
    }

    @ReactMethod
    public void closeRNWindow(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-closeRNWindow", request);
        Timber.tag(TAG).i("call native method : closeRNWindow");
        // Closing runs on the UI thread with an empty second argument, and the success reply is
        // sent only after closePage returns; with no current activity neither happens.
        runOnMainThread(() -> {
            RnPageTracker.closePage(getCurrentActivity(), "");
            if (callback != null) {
                callback.invoke(RnFeatureFlags.getSuccessResponse());
            }
        });
        RnTraceLogger.logEnd(getName() + "-closeRNWindow", request);
    }

    @ReactMethod
    public void isEmulator(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "-isRealGetModel", "");
        // The emulator check is asynchronous: the reply is sent from OnSuccess or OnFailed, and
        // the end or error trace entries are written there rather than in this method.
        ModuleManager.INSTANCE.getService(ISecureService.class).
                isEmulatorBackUp(new ISecureEmulatorCallback() {
                    /**
                     * @param isEmulator 当前是否是模拟器
                     * @param info 附加的模拟器信息
                     */
                    @Override
                    public void OnSuccess(boolean isEmulator, String info) {
                        if (callback != null) {
                            // On success the reply is the JSON form of the boolean alone, not a
                            // response envelope.
                            callback.invoke(RnFeatureFlags.toJson(isEmulator));
                        }
                        RnTraceLogger.logEnd(getName() + "-isRealGetModel", "success");
                    }

                    @Override
                    public void OnFailed(int errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.invoke(RnFeatureFlags.getErrorResponse(errorMessage));
                        }
                        RnTraceLogger.logError(getName() + "-isRealGetModel", "" + errorCode, errorMessage);
                    }
                });

    }

    @ReactMethod
    /**
     * 清除 fresco 内存缓存
     */
    public void clearFrescoMemory(String request, Callback callback) {
        RnTraceLogger.logStart(getName() + "clearFrescoMemory", "");
        try {
            // Clears Fresco's in-memory image cache; any exception from the clear is answered with
            // the fail response instead of propagating to the bridge.
            FrescoModule.clearMemoryCache();
            if (callback != null) {
                callback.invoke(RnFeatureFlags.getSuccessResponse());
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.invoke(RnFeatureFlags.getFailResponse());
            }
        }

    }

}
