/*
 * Holds ReactInstanceManagers created ahead of time for business modules, so that a page can take
 * a ready instance instead of building one. Instances are stored per module and orientation. Each
 * one is handed out at most once, because taking it removes it.
 */
package sdk.optional.rn;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

import java.util.HashMap;

public class RnPreloader {
    /**
     * Lazily created on first getInstance, with no locking around the null check.
     */
    private static RnPreloader instance;

    // 预加载的业务 bundle 实例，按 (module, landscape) 保留
    private final HashMap<String, ReactInstanceManager> instances = new HashMap<>();

    private RnPreloader() {
    }

    public static RnPreloader getInstance() {
        if (instance == null) {
            instance = new RnPreloader();
        }
        return instance;
    }

    public void preload(String module, Context ctx, boolean landscape) {
        // For example, module "shop" with landscape true gives the key "shop_true".
        String key = module + "_" + landscape;
        // An instance that is already waiting is kept, so repeated preloads do not build a second
        // one.
        if (instances.containsKey(key)) {
            return;
        }
        RnBundleLoader.BundleResult result = RnBundleLoader.preloadInstance(ctx, RnBundleLoader.getBusinessPath(module), module);
        if (result != null) {
            // If RnBundleLoader returns null, nothing is stored and a later preload call tries
            // again.
            instances.put(key, result.manager);
        }
    }

    public ReactInstanceManager getPreloadedInstance(String module, boolean landscape) {
        // remove hands the instance out once; the next call for the same key returns null until
        // preload runs again.
        return instances.remove(module + "_" + landscape);
    }
}
