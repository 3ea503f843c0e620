/*
 * Sets up the RN module when onInit runs. It first installs the platform and log adapters in
 * RnEnvironment, because every later step reads them through RnEnvironment. It then parses the
 * JSON config into RnModuleConfig and copies its flags into the static RnConfig. It pushes region,
 * version tag and whitelist to the host callbacks and registers the default package factory. After
 * that it starts three asynchronous jobs: the emulator check, the KV config fetch, and the regexp
 * fetch when invite_on is set. It ends by refreshing packages. openPage reads "url" and "inGameID"
 * from the Bundle and hands them to RnPageOpener.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rn.api.IRnApi;
import com.google.gson.Gson;

import g.wrapper.baselib.ttnet.NetworkCall;
import g.wrapper.baselib.ttnet.NetworkCallback;
import g.wrapper.baselib.ttnet.NetworkResponse;

import sdk.optional.rn.JsonMapConverter;
import sdk.optional.rn.Logger;
import sdk.optional.rn.MemoryMonitor;
import sdk.optional.rn.PrefetchReporter;
import sdk.optional.rn.RegexpConfig;
import sdk.optional.rn.RnConfig;
import sdk.optional.rn.RnDefaultPackageFactory;
import sdk.optional.rn.RnEnvironment;
import sdk.optional.rn.RnLogAdapter;
import sdk.optional.rn.RnPackageRegistry;
import sdk.optional.rn.RnPageOpener;
import sdk.optional.rn.RnPlatformAdapter;
import sdk.optional.rn.RnUtils;
import sdk.optional.rn.VersionResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RNService implements IRNService {
    private static final String TAG = "RNService";

    /** 模块配置（SubModuleContext.config） */
    public static RnModuleConfig rnConfig;
    /** KV 配置：gumiho/api/v1/config/get 返回的 JSON 对象，如 {"memCollectEnable": true}，经 BundleUtils.getValue 读取 */
    public static volatile Map<String, Object> kvConfig = new HashMap<>();
    /**
     * Stays 0 until the emulator check reports success. A failed check leaves it at 0.
     */
    private static int isEmulator = 0;

    /**
     * 模块配置，例如 {"invite_on": true, "rn_enabled": true, "direct_load": true, "common_bundle_first": false,
     * "preload_common": false, "preload_business": false, "debug": false, "version_tag": "v1", "whitelist": ["a.com"]}
     */
    public static class RnModuleConfig {
        public boolean invite_on;
        /**
         * Gson fills fields through the implicit no-arg constructor, so this and direct_load stay
         * true when their keys are absent. The other booleans default to false. version_tag and
         * whitelist default to null.
         */
        public boolean rn_enabled = true;
        public boolean direct_load = true;
        public boolean common_bundle_first;
        public boolean preload_common;
        public boolean preload_business;
        public boolean debug;
        public String version_tag;
        public ArrayList<String> whitelist;
    }

    public static int getIsEmulator() {
        return isEmulator;
    }

    public void onInit(Context context, JSONObject config) {
        RnEnvironment.getInstance().init(new RnPlatformAdapter(), new RnLogAdapter());

        // JSON keys must match the snake_case field names exactly. Unknown keys are ignored.
        rnConfig = new Gson().fromJson(config.toString(), RnModuleConfig.class);
        // These copies are taken once here, so RnConfig does not follow later changes to rnConfig.
        RnConfig.enabled = rnConfig.rn_enabled;
        RnConfig.directLoad = rnConfig.direct_load;
        RnConfig.commonBundleFirst = rnConfig.common_bundle_first;
        RnConfig.preloadCommon = rnConfig.preload_common;
        RnConfig.preloadBusiness = rnConfig.preload_business;
        RnConfig.debug = rnConfig.debug;
        RnEnvironment.getCallbacks().setServerRegion(RnUtils.getServerRegion());
        RnEnvironment.getCallbacks().setVersionTag(rnConfig.version_tag);
        RnEnvironment.getCallbacks().setWhitelist(rnConfig.whitelist);

        RnPackageRegistry.register(new RnDefaultPackageFactory());
        PrefetchReporter.reportSdkInit();

        ISecureService secureService = ModuleManager.INSTANCE.getService(ISecureService.class);
        if (secureService != null) {
            secureService.isEmulatorBackUp(new ISecureEmulatorCallback() {
                @Override
                public void OnSuccess(boolean emulator, String info) {
                    // Set from the secure service's callback, whenever that callback fires after
                    // onInit.
                    isEmulator = emulator ? 1 : 0;
                }

                @Override
                public void OnFailed(int errorCode, String errorMessage) {
                    Logger.error(TAG, "emulator check failed: " + errorCode + " " + errorMessage);
                }
            });
        }

        // Started without waiting: until the response arrives, kvConfig stays at its previous map,
        // which is empty at first.
        fetchKVConfig();
        if (rnConfig.invite_on) {
            RegexpConfig.fetchRegexp();
        }
        RnPageOpener.updateGeckoPackages(false);
    }

    private static void fetchKVConfig() {
        Map<String, Object> params = new HashMap<>();
        // The token is the current time in milliseconds, encrypted by the host.
        params.put("aes_token", RnEnvironment.getInstance().encryptToken(String.valueOf(System.currentTimeMillis())));
        // The host-supplied version takes priority; VersionResolver is the fallback. If both are
        // empty, no gumiho_version key is sent.
        if (!TextUtils.isEmpty(RnEnvironment.getInstance().getGumihoVersion())) {
            params.put("gumiho_version", RnEnvironment.getInstance().getGumihoVersion());
        } else if (!TextUtils.isEmpty(VersionResolver.getVersion())) {
            params.put("gumiho_version", VersionResolver.getVersion());
        }
        // getApi reuses one cached service per interface. enqueue returns at once and runs the
        // callback later.
        RnEnvironment.getInstance().getApi(IRnApi.class).getKVConfig(params, RnEnvironment.getInstance().getCommonParams()).enqueue(new NetworkCallback<String>() {
            @Override
            public void onResponse(NetworkCall<String> call, NetworkResponse<String> response) {
                if (response != null && !TextUtils.isEmpty(response.body())) {
                    // The whole map is replaced, never merged. kvConfig is assigned before
                    // MemoryMonitor.loadConfig is called. A null response or an empty body keeps
                    // the previous map.
                    kvConfig = JsonMapConverter.parseJsonToHashMap(response.body());
                    MemoryMonitor.loadConfig();
                }
            }

            @Override
            public void onFailure(NetworkCall<String> call, Throwable t) {
                Logger.error(TAG, "get kv config failed: " + t);
            }
        });
    }

    @Override
    public void openPage(Activity activity, Bundle bundle) {
        // Missing keys reach openUrl as null.
        RnPageOpener.openUrl(activity, bundle.getString("url"), null, bundle.getString("inGameID"), null, null);
    }
}
