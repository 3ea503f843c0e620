package sdk.optional.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class RnBundleLoader {
    /**
     * Pairs a manager with the handler that records exceptions from its native module calls.
     */
    public static class BundleResult {
        public ReactInstanceManager manager;
        public RnExceptionHandler handler;
    }

    // 公共 bundle 实例，按 (type, landscape) 各保留一个
    private static final HashMap<String, BundleResult> commonBundles = new HashMap<>();

    /**
     * Layout is root/name/bundle file. For name "shop" that is root/shop/index.android.bundle when
     * the default name is in use.
     */
    private static String getBundleFile(String name) {
        return RnConfig.getBundlePath() + File.separator + name + File.separator + RnConfig.getBundleName();
    }

    // 已下载的业务 bundle，否则内置的 asset
    static String getBusinessPath(String name) {
        if (hasBundle(name)) {
            return getBundleFile(name);
        }
        return "assets://" + name + ".bundle";
    }

    // type 0: 内置公共 bundle，type 1: 已下载的公共 bundle
    private static String getCommonPath(int type) {
        // Only 0 selects the built-in asset; any other type searches the downloaded files.
        if (type == 0) {
            return "assets://" + RnConfig.commonBundleFile;
        }
        // Each channel directory under the root is checked for the common bundle file, and the
        // first hit wins. listFiles gives no defined order. If nothing is found, the root-level
        // path is returned even when no file is there.
        File[] channels = new File(RnConfig.getBundlePath()).listFiles();
        if (channels != null) {
            for (File channel : channels) {
                File file = new File(channel, RnConfig.commonBundleFile);
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
            }
        }
        return RnConfig.getBundlePath() + File.separator + RnConfig.commonBundleFile;
    }

    static BundleResult createInstance(Context ctx, String path, String version, String moduleName) {
        BundleResult result = new BundleResult();
        // A new handler per instance, so one instance's exceptions never set another's
        // hasException.
        result.handler = new RnExceptionHandler(new HashMap<>());
        result.handler.setModuleInfo(version, moduleName);
        // Developer support is off, so the manager loads from the bundle path given, not from a
        // development server. Native packages come from RnPackageRegistry.
        result.manager = ReactInstanceManager.builder()
                .setApplication((Application) ctx.getApplicationContext())
                .setJSBundleFile(path)
                .addPackages(RnPackageRegistry.getPackages())
                .setNativeModuleCallExceptionHandler(result.handler)
                .setUseDeveloperSupport(false)
                .build();
        return result;
    }

    /** Starts an instance in the background; one whose load failed is destroyed, and null comes back. */
    static BundleResult preloadInstance(Context ctx, String path, String moduleName) {
        BundleResult result = createInstance(ctx, path, null, moduleName);
        result.manager.createReactContextInBackground();
        if (result.handler.hasException) {
            result.manager.destroy();
            return null;
        }
        return result;
    }

    public static boolean hasBundle(String name) {
        return new File(getBundleFile(name)).exists();
    }

    public static boolean isBundleValid(String name) {
        // A missing file has length 0, so it also counts as invalid.
        return new File(getBundleFile(name)).length() > 0;
    }

    public static boolean hasDefaultBundle(Activity activity, String name) {
        try {
            // Existence is probed by opening and closing the asset; an IOException means it is
            // absent.
            activity.getAssets().open(name + ".bundle").close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static BundleResult loadBundle(Activity activity, String bundleName, String moduleName, boolean landscape) {
        // Loading starts right away. The caller gets the result before the context is ready.
        BundleResult result = createInstance(activity, getBusinessPath(bundleName),
                RnFeatureFlags.getModuleVersion(activity, bundleName), moduleName);
        result.manager.createReactContextInBackground();
        return result;
    }

    public static BundleResult getLoadedBundle(Context ctx, int type, boolean landscape) {
        // remove makes the handout one-shot. For type 1 in landscape the key is "1_true", and a
        // second call returns null until preloadBundle stores another instance.
        return commonBundles.remove(type + "_" + landscape);
    }

    public static BundleResult loadBundleAsync(Context ctx, int type, final ReactLoadCallback cb, boolean landscape) {
        BundleResult result = getLoadedBundle(ctx, type, landscape);
        if (result == null) {
            result = createInstance(ctx, getCommonPath(type), null, null);
        }
        final ReactInstanceManager manager = result.manager;
        // When the context is already up, onLoaded runs at once, on the calling thread.
        if (manager.getCurrentReactContext() != null) {
            cb.onLoaded(manager);
        } else {
            manager.addReactInstanceEventListener(new ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    cb.onLoaded(manager);
                }
            });
            // Guards against starting creation twice, for example when a preloaded instance is
            // already loading.
            if (!manager.hasStartedCreatingInitialContext()) {
                manager.createReactContextInBackground();
            }
        }
        // Checked here, whether or not onLoaded has already run, so a caller can receive both
        // calls.
        if (result.handler.hasException) {
            cb.onError();
        }
        return result;
    }

    public static void preloadBundle(Context ctx, int type, boolean landscape) {
        String key = type + "_" + landscape;
        // An instance already waiting under this key is kept, and no second one is built.
        if (commonBundles.containsKey(key)) {
            return;
        }
        BundleResult result = preloadInstance(ctx, getCommonPath(type), null);
        // A failed preload stores nothing, so a later call for the same key tries again.
        if (result != null) {
            commonBundles.put(key, result);
        }
    }

    public static boolean executeScript(ReactInstanceManager manager, String module, Activity activity) {
        ReactContext context = manager.getCurrentReactContext();
        // Returns false when the manager's context is not created yet. The script is not queued.
        if (context == null) {
            return false;
        }
        String path = getBusinessPath(module);
        try {
            if (path.startsWith("assets://")) {
                context.getCatalystInstance().loadScriptFromAssets(activity.getAssets(), path, true);
            } else {
                context.getCatalystInstance().loadScriptFromFile(path, path, true);
            }
            return true;
        } catch (Exception e) {
            Logger.error("RnBundleLoader", "executeScript " + module + " failed: " + e);
            return false;
        }
    }
}
