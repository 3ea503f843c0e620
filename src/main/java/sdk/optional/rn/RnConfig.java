/*
 * Holds process-wide static settings for bundle loading, and fills in the bundle path and name
 * from RnBundleDefaults when they are empty. setBundleNames replaces the cached module list and
 * sets activeLoaded and pendingLoad by comparing it with the bundle stored by setCurrentBundle.
 * selectBundle reads those flags to decide whether to call RnBundleLoader or RnPreloader, so the
 * current bundle and the module list should be set before it is called.
 */
package sdk.optional.rn;

import android.text.TextUtils;

import java.util.ArrayList;

public class RnConfig {
    /** RN主要配置 */
    public static boolean enabled = true;
    public static String commonBundleFile = "common.bundle";  // 公共 bundle 文件名
    public static String bundleName;    // 为空时取默认模块名
    public static String bundlePath;    // 为空时取默认路径
    public static int bundleIndex = -1;
    public static boolean ready = false;

    private final static ArrayList<String> bundleNames = new ArrayList<>(); // 模块列表
    public static String currentGroup = "common";
    public static boolean pendingLoad = false; // 当前 bundle 不在模块列表中时为 true
    public static boolean activeLoaded = false;    // 当前 bundle 在模块列表中时为 true
    public static boolean initialized = false;

    /** 模块配置开关（RNService.onInit） */
    public static boolean directLoad = true;
    public static boolean commonBundleFirst = false;
    public static boolean preloadCommon = false;
    public static boolean preloadBusiness = false;
    public static boolean debug = false;
    public static int bundleState = 0;     // gecko_package 返回的 mode
    public static int serverRegion;
    public static String versionTag;
    public static ArrayList<String> whitelist = new ArrayList<>();

    public static void setVersionTag(String tag) {
        versionTag = tag;
    }

    public static void setWhitelist(ArrayList<String> list) {
        whitelist = list;
    }

    public static String getBundlePath() {
        // Null or "" falls back to the default, which is then stored, so later calls return the
        // stored value without asking RnBundleDefaults again.
        if (TextUtils.isEmpty(bundlePath)) {
            bundlePath = RnBundleDefaults.getDefaultBundlePath();
        }

        return bundlePath;
    }

    public static String getBundleName() {
        if (TextUtils.isEmpty(bundleName)) {
            bundleName = RnBundleDefaults.getDefaultBundleName();
        }

        return bundleName;
    }

    /**
     * Exact string match against the last list given to setBundleNames; before any list is set
     * this is false.
     */
    public static boolean isRegistered(String name) {
        return bundleNames.contains(name);
    }

    private static String currentBundle = "";
    public static void setCurrentBundle(String newCurrent) {
        // A null or empty name is ignored and the previous bundle stays; otherwise currentGroup
        // moves off its "common" default to the same name.
        if (!TextUtils.isEmpty(newCurrent)) {
            currentBundle = newCurrent;
            currentGroup = currentBundle;
        }
    }

    /**
     * 更新本地缓存的 BundleName 列表
     */
    public static void setBundleNames(ArrayList<String> names) {
        // A null list changes nothing, and an empty list clears the cache but keeps the flags from
        // the previous call.
        if (names != null) {
            // 更新本地变量
            bundleNames.clear();
            bundleNames.addAll(names);

            // 更新变量
            if (bundleNames.size() > 0) {
                // With list [a, b], a current bundle of "a" sets activeLoaded, while "c" or no
                // current bundle sets pendingLoad instead.
                if (!TextUtils.isEmpty(currentBundle)) {
                    if (bundleNames.contains(currentBundle)) {
                        activeLoaded = true;
                        pendingLoad = false;
                    } else {
                        activeLoaded = false;
                        pendingLoad = true;
                    }
                } else {
                    activeLoaded = false;
                    pendingLoad = true;
                }
            }
        }
    }

    /**
     * 选择本地缓存的 BundleName
     */
    public static void selectBundle(String newCurrentBundle) {
        // Only a non-empty name that is in the cached list can trigger loading.
        if (bundleNames != null
                && bundleNames.size() > 0
                && !TextUtils.isEmpty(newCurrentBundle)
                && bundleNames.contains(newCurrentBundle)) {
            if (newCurrentBundle.equals(currentBundle)) {
                if (activeLoaded) {
                    RnBundleLoader.preloadBundle(RnEnvironment.getInstance().getContext(), 1, true);
                }
            } else {
                // A different name preloads only when no current bundle was ever set. Since this
                // method never updates currentBundle, repeated calls preload again each time.
                if (TextUtils.isEmpty(currentBundle) && pendingLoad) {
                    RnPreloader.getInstance().preload(newCurrentBundle, RnEnvironment.getInstance().getContext(), true);
                }
            }
        }
    }
}
