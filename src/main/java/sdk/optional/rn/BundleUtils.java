/*
 * Static helpers that turn an activity-list response into channel names, read the shared KV
 * config, and build a module's directory and bundle-file paths under RnConfig.getBundlePath().
 * Each helper reads global state and keeps none of its own.
 */
package sdk.optional.rn;

import android.text.TextUtils;

import com.bytedance.ttgame.module.rn.RNService;
import com.bytedance.ttgame.rn.model.ActivityListResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BundleUtils {
    /**
     * 活动列表中各活动的 gecko channel
     */
    public static List<String> toChannelList(ActivityListResponse response) {
        // Always returns a new list, which is empty when data is null. Null items and items with
        // an empty channel name are skipped, and the original order is kept.
        List<String> channels = new ArrayList<>();
        if (response.data != null) {
            for (ActivityListResponse.ActivityItem item : response.data) {
                if (item != null && !TextUtils.isEmpty(item.gecko_channel_name)) {
                    channels.add(item.gecko_channel_name);
                }
            }
        }
        return channels;
    }

    /**
     * KV 配置（RNService.onInit 从 gumiho/api/v1/config/get 拉取）中的值，没有时为 null
     */
    public static Object getValue(String key) {
        // Returns null before the KV fetch completes, and also when the key is absent, since
        // kvConfig starts as an empty map.
        return RNService.kvConfig.get(key);
    }

    /**
     * 模块的目录与 bundle 文件：[<bundle 根目录>/<bundle>, <bundle 根目录>/<bundle>/<bundle 文件名>]
     */
    public static String[] resolvePaths(String bundle, String version) {
        // The version argument does not affect either path. Only the bundle name and RnConfig
        // decide them.
        File dir = new File(RnConfig.getBundlePath(), bundle);
        return new String[]{dir.getAbsolutePath(), new File(dir, RnConfig.getBundleName()).getAbsolutePath()};
    }
}
