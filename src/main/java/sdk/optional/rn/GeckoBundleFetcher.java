/*
 * Requests bundle channel lists from three IRnApi endpoints. Each response becomes either a list
 * of channel names passed to BundleCallback.onBundles or a message passed to onError. Every
 * request is built the same way: deployment_type online, a gumiho_version from RnEnvironment or
 * else VersionResolver, and an aes_token made by encrypting the current time in milliseconds.
 * Calls are enqueued and answered through NetworkCallback, so each end event is logged right after
 * enqueue returns, possibly before any callback runs. The V2 path also writes mode, package
 * channels and preload channels into the shared RnEnvironment singleton.
 */
package sdk.optional.rn;

import android.text.TextUtils;

import com.bytedance.ttgame.rn.api.IRnApi;
import com.bytedance.ttgame.rn.model.ActivityListResponse;
import com.bytedance.ttgame.rn.model.CommonResponse;
import com.bytedance.ttgame.rn.model.GeckoPackage;
import com.bytedance.ttgame.rn.model.GeckoPackageResponse;
import g.wrapper.baselib.ttnet.NetworkCall;
import g.wrapper.baselib.ttnet.NetworkCallback;
import g.wrapper.baselib.ttnet.NetworkResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeckoBundleFetcher implements BundleFetcher {
    @Override
    public void fetchCommonBundle(BundleCallback callback) {
        EventLogger.log("rn_gecko_request", "begin", "getCommonBundle");
        Map<String, Object> params = new HashMap<>();
        params.put("deployment_type", "online");

        // RnEnvironment's gumiho version wins. VersionResolver is used only when that one is
        // empty, and the key is left out when both are empty.
        if (!TextUtils.isEmpty(RnEnvironment.getInstance().getGumihoVersion())) {
            params.put("gumiho_version", RnEnvironment.getInstance().getGumihoVersion());
        } else if (!TextUtils.isEmpty(VersionResolver.getVersion())) {
            params.put("gumiho_version", VersionResolver.getVersion());
        }

        try {
            // If encryption throws, the error is logged and the request is still sent, only
            // without aes_token.
            params.put("aes_token", RnEnvironment.getInstance().encryptToken(String.valueOf(System.currentTimeMillis())));
        } catch (Exception e) {
            EventLogger.log("rn_gecko_request", "error", "getCommonBundle error=aestoken error");
            e.printStackTrace();
        }
        // Extra common parameters from RnEnvironment go as a second map. The result arrives later
        // through the callback below, not as a return value.
        RnEnvironment.getInstance().getApi(IRnApi.class).getCommonBundle(params, RnEnvironment.getInstance().getCommonParams()).enqueue(new NetworkCallback<CommonResponse>() {
            @Override
            public void onResponse(NetworkCall<CommonResponse> call, NetworkResponse<CommonResponse> response) {
                // A null response, a null body or a nonzero code all fall through to the onError
                // call at the end.
                if (null != response && null != response.body() && response.body().code == 0) {
                    CommonResponse resp = response.body();

                    // Code 0 without data is still treated as an error. When data exists, the list
                    // holds exactly one entry, the common channel name, even if that name is null
                    // or empty.
                    if (resp.data != null) {
                        List<String> channels = new ArrayList<>();
                        channels.add(resp.data.geckoCommonChannelName);
                        callback.onBundles(channels);
                        return;
                    }
                }
                callback.onError("getCommonBundle error=no common bundle");
            }

            @Override
            public void onFailure(NetworkCall<CommonResponse> call, Throwable t) {
                // Transport failures hand the throwable's string form to the caller before
                // anything is logged.
                callback.onError(t.toString());
                EventLogger.log("rn_gecko_request", "error", t.toString());
                t.printStackTrace();
            }
        });
        EventLogger.log("rn_gecko_request", "end", "getCommonBundle");
    }

    @Override
    public void fetchActivityBundle(BundleCallback callback) {
        EventLogger.log("rn_gecko_request", "begin", "getActivityBundle");
        Map<String, Object> params = new HashMap<>();
        params.put("deployment_type", "online");
        // show_type is fixed at -1, and the role and server ids come from the static RnGlobals
        // fields. A null id is still put into the map.
        params.put("show_type", -1);
        params.put("role_id", RnGlobals.roleId);
        params.put("server_id", RnGlobals.serverId);
        if (!TextUtils.isEmpty(RnEnvironment.getInstance().getGumihoVersion())) {
            params.put("gumiho_version", RnEnvironment.getInstance().getGumihoVersion());
        } else if (!TextUtils.isEmpty(VersionResolver.getVersion())) {
            params.put("gumiho_version", VersionResolver.getVersion());
        }

        try {
            params.put("aes_token", RnEnvironment.getInstance().encryptToken(String.valueOf(System.currentTimeMillis())));
        } catch (Exception e) {
            EventLogger.log("rn_gecko_request", "error", "getActivityBundle error=aestoken error");
            e.printStackTrace();
        }
        RnEnvironment.getInstance().getApi(IRnApi.class).getActivityList(params, RnEnvironment.getInstance().getCommonParams()).enqueue(new NetworkCallback<ActivityListResponse>() {
            @Override
            public void onResponse(NetworkCall<ActivityListResponse> call, NetworkResponse<ActivityListResponse> response) {
                // Only the success check happens here. Turning the body into channel names is left
                // to BundleUtils.toChannelList.
                if (null != response && null != response.body() && response.body().code == 0) {
                    Logger.info("gsdk_bundle", "pull activity bundles");
                    List<String> channels = BundleUtils.toChannelList(response.body());
                    callback.onBundles(channels);
                } else {
                    // A failed check sends a fixed message and, unlike onFailure, logs no error
                    // event.
                    callback.onError("getActivityBundle error=no activity list");
                }
            }

            @Override
            public void onFailure(NetworkCall<ActivityListResponse> call, Throwable t) {
                callback.onError(t.toString());
                EventLogger.log("rn_gecko_request", "error", "getActivityBundle error=" + t.toString());
                t.printStackTrace();
            }
        });

        EventLogger.log("rn_gecko_request", "end", "getActivityBundle");
    }

    @Override
    public void fetchActivityBundleV2(BundleCallback callback) {
        EventLogger.log("rn_gecko_request", "begin", "getActivityBundleV2");
        Map<String, Object> params = new HashMap<>();
        params.put("deployment_type", "online");
        if (!TextUtils.isEmpty(RnEnvironment.getInstance().getGumihoVersion())) {
            params.put("gumiho_version", RnEnvironment.getInstance().getGumihoVersion());
        } else if (!TextUtils.isEmpty(VersionResolver.getVersion())) {
            params.put("gumiho_version", VersionResolver.getVersion());
        }

        try {
            params.put("aes_token", RnEnvironment.getInstance().encryptToken(String.valueOf(System.currentTimeMillis())));
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.log("rn_gecko_request", "error", "getActivityBundleV2 error = aestoken error");
        }
        RnEnvironment.getInstance().getApi(IRnApi.class).getBundleList(params, RnEnvironment.getInstance().getCommonParams()).enqueue(new NetworkCallback<GeckoPackageResponse>() {
            @Override
            public void onResponse(NetworkCall<GeckoPackageResponse> call, NetworkResponse<GeckoPackageResponse> response) {
                if (null != response && null != response.body() && response.body().code == 0) {
                    Logger.info("gsdk_bundle", "pull activity bundles");
                    GeckoPackageResponse packageResponse = response.body();
                    String geckoChannelName;
                    List<String> channels = new ArrayList<>();
                    List<String> preloadChannels = new ArrayList<>();
                    if (null != packageResponse) {
                        GeckoPackageResponse.GeckoBundle data = packageResponse.data;
                        if (null != data) {
                            // mode arrives as a string and is parsed and stored before the
                            // packages are read, so it is set even when the package list is empty.
                            int mode = Integer.parseInt(data.mode);
                            RnEnvironment.getInstance().setMode(mode);
                            if (null != data.packages && data.packages.size() > 0) {
                                // Example: mode "0" with packages A (preload 1, package_type 1)
                                // and B (preload 0, package_type 0) gives channels [A, B] and
                                // preload [A], and registers only A as a package channel.
                                for (int i = 0; i < data.packages.size(); i++) {
                                    GeckoPackage geckoPackage = data.packages.get(i);
                                    geckoChannelName = geckoPackage.gecko_channel_name;
                                    // preload == 1 puts the name on the preload list whether or
                                    // not it later reaches the returned channels.
                                    if (geckoPackage.preload == 1) {
                                        // 预加载列表
                                        preloadChannels.add(geckoChannelName);
                                    }
                                    // Package-type channels are registered only when mode is
                                    // neither 1 nor 2. With mode 1 or 2, nothing is added here.
                                    if (mode != 1 && mode != 2 && geckoPackage.package_type == 1) {
                                        // 加入PACKAGE类型
                                        RnEnvironment.getInstance().addPackageChannel(geckoChannelName);
                                    }
                                    // Empty names are kept out of the returned list, though the
                                    // two checks above run before this one.
                                    if (!TextUtils.isEmpty(geckoChannelName)) {
                                        channels.add(geckoChannelName);
                                    }
                                }
                            }
                        }
                        // This runs whenever the body exists, so with null data the stored preload
                        // list is replaced by an empty one.
                        RnEnvironment.getInstance().setPreloadChannels(preloadChannels);
                    }
                    // When data or packages are missing, onBundles still fires, with an empty list
                    // rather than onError.
                    callback.onBundles(channels);
                } else {
                    callback.onError("getActivityBundleV2 error=no bundle list");
                }
            }

            @Override
            public void onFailure(NetworkCall<GeckoPackageResponse> call, Throwable t) {
                callback.onError(t.toString());
                // The log uses getMessage here, while the caller still receives toString.
                EventLogger.log("rn_gecko_request", "error", "getActivityBundleV2 error=" + t.getMessage());
                t.printStackTrace();
            }
        });
        EventLogger.log("rn_gecko_request", "end", "getActivityBundleV2");
    }
}
