/*
 * Loads a React Native bundle for one page and starts it in a root view, reporting timings and
 * errors along the way. openPage chooses where the JS instance comes from: a preloaded
 * per-business instance, a loaded common-bundle instance that then runs the business script, or
 * loadBundle. Each path ends in startReact, reportError or fallbackToH5. The chosen openType, the
 * instance manager and the exception handler stay in fields so releaseHandlers and onDestroy can
 * undo the page and preload the next instance of the same kind. The setters store values that
 * openPage and its callbacks read, so they belong before openPage.
 */
package sdk.optional.rn;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bytedance.react.framework.GReactNativeActivityPortrait;
import com.bytedance.react.framework.view.CustomReactRootView;
import com.facebook.react.BaseReactActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.JavascriptException;

import java.util.Timer;
import java.util.TimerTask;

public class RnPageLoader {
    private ReactRootView rootView;
    /**
     * Instance used by this page; every load path sets it, and onDestroy destroys it and sets it
     * back to null.
     */
    ReactInstanceManager reactInstanceManager = null;

    /**
     * Load path chosen in openPage: 0 is the default bundle per business, 1 is the default bundle
     * via the common path, 2 is a downloaded bundle per business and 3 is a downloaded bundle via
     * the common path. It stays -1 when directLoad is off, so onDestroy preloads nothing.
     */
    private int openType = -1;
    private boolean usingDefaultBundle = false;
    private String fallbackUrl;
    private String moduleName;
    /**
     * Orientation passed to every bundle load and preload; openPage overwrites it from the
     * activity when directLoad is on.
     */
    private boolean isLandscape = true;
    private boolean isWindowMode = false;
    private RnWindow windowCallback;
    private RnExceptionHandler exceptionHandler;
    private Bundle launchOptions = null;
    private String sceneType = "";
    /**
     * Open start time in epoch ms; -1 means openPage stamps the current time. The page-load and
     * first-display reports are measured from it.
     */
    private long openStartTime = -1;
    /**
     * Set when openPage starts loading; startReact measures load time from it.
     */
    private long loadStartTime = -1;
    private String sceneTypeCode = "0";
    /**
     * Report values; openPage replaces moduleVersion and windowId from launchOptions, and
     * setSceneVersion replaces sceneTypeCode.
     */
    private String moduleVersion = "0.0";
    private String windowId = "be_null";
    public RnPageLoader() {
    }

    /**
     * With isWindowMode true, reportError closes the given window instead of finishing the
     * activity when the environment says the flow cannot continue.
     */
    public RnPageLoader(boolean isWindowMode, RnWindow callback) {
        this.isWindowMode = isWindowMode;
        this.windowCallback = callback;
    }

    public void setSceneType(String sceneType) {
        // A null scene type is stored as an empty string so reports never receive null.
        if (sceneType != null) {
            this.sceneType = sceneType;
        } else {
            this.sceneType = "";
        }
    }

    /**
     * Overrides the open start time; it must be called before openPage, which otherwise stamps its
     * own.
     */
    public void setStartTime(long startTime) {
        openStartTime = startTime;
    }

    public void setSceneVersion(String version) {
        // A null version is stored as "0" so reports never receive null.
        if (version != null) {
            this.sceneTypeCode = version;
        } else {
            this.sceneTypeCode = "0";
        }
    }

    /**
     * Saves launchOptions for reportError and onDestroy, then runs either the full directLoad flow
     * or loadBundle. Nothing is returned: failures go to reportError, and the common-bundle path
     * may finish later in a callback.
     */
    public void openPage(String businessName, final Activity activity, final Bundle launchOptions, final String rctModule) {
        this.launchOptions = launchOptions;
        if (!RnFeatureFlags.isRnEnabled()) {
            reportError(activity, new UnsupportedRnWindow());
            return;
        }
        if (RnConfig.directLoad) {
            // A portrait activity class forces portrait; otherwise the current configuration
            // decides, and an undefined orientation keeps the previous isLandscape value.
            if (activity instanceof GReactNativeActivityPortrait) {
                isLandscape = false;
            } else {
                int mode = activity.getResources().getConfiguration().orientation;
                if (mode == Configuration.ORIENTATION_LANDSCAPE) {
                    isLandscape = true;
                } else if (mode == Configuration.ORIENTATION_PORTRAIT) {
                    isLandscape = false;
                }
            }
            moduleName = businessName;
            // A downloaded bundle is preferred; the default bundle for this business is checked
            // only when none exists.
            boolean bundleAvailable = RnBundleLoader.hasBundle(businessName);
            if (!bundleAvailable) {
                bundleAvailable = RnBundleLoader.hasDefaultBundle(activity, businessName);
                if (bundleAvailable) {
                    usingDefaultBundle = true;
                }
            }

            // openType example: a default bundle with commonBundleFirst true gives 1 and false
            // gives 0. A valid downloaded bundle with bundleState 1 or 2 gives 2, and any other
            // bundleState gives 3.
            if (usingDefaultBundle) {
                if (RnConfig.commonBundleFirst) {
                    openType = 1;
                } else {
                    openType = 0;
                }
            } else {

                // No bundle at all, or a downloaded one that fails validation, ends the open with
                // an error window after a failed bundle-check report (last argument 0).
                if (!bundleAvailable) {
                    RnReporter.reportBundleCheck(sceneTypeCode, moduleVersion, businessName, sceneType, 0);
                    reportError(activity, new VersionErrorWindow());
                    return;
                } else {
                    if (!RnBundleLoader.isBundleValid(businessName)) {
                        RnReporter.reportBundleCheck(sceneTypeCode, moduleVersion, businessName, sceneType, 0);
                        reportError(activity, new BundleErrorWindow());
                        return;
                    }

                    if (RnConfig.bundleState == 1 || RnConfig.bundleState == 2) {
                        openType = 2;
                    } else {
                        openType = 3;
                    }
                }
            }

            // These values feed every report below, so they are read before the first report;
            // without launchOptions, windowId keeps its earlier value.
            if (launchOptions != null) {
                moduleVersion = launchOptions.getString("moduleVersion", "0.0");
                windowId = launchOptions.getString("windowId", "be_null");
            } else {
                moduleVersion = "0.0";
            }
            RnEnvironment.getInstance().logEvent("rn_page_open", businessName + "&" + windowId);
            RnEnvironment.getInstance().logMemoryUsage();
            loadStartTime = System.currentTimeMillis();
            // If setStartTime was called, that time is kept and the page-load report gives the
            // time since it; otherwise the start is stamped here and the report is near 0.
            if (openStartTime < 0) {
                openStartTime = System.currentTimeMillis();
            }
            RnReporter.reportPageLoad(sceneTypeCode, moduleVersion, businessName, sceneType, windowId, System.currentTimeMillis() - openStartTime);
            RnReporter.reportModuleLoad(moduleVersion, moduleName);
            // Per-business path: reuse the instance preloaded for this business and orientation,
            // else fall back to loadBundle; the preloaded flag is reported as 1 or 0.
            if (openType == 0 || openType == 2) {
                reactInstanceManager = RnPreloader.getInstance().getPreloadedInstance(businessName, isLandscape);
                if (reactInstanceManager == null) {
                    RnReporter.reportPreloaded(moduleVersion, moduleName, 0);
                    loadBundle(activity, businessName, launchOptions, rctModule);
                } else {
                    RnReporter.reportPreloaded(moduleVersion, moduleName, 1);
                    Log.e("tavo", "here get preload package" + businessName);
                    startReact(reactInstanceManager, activity, businessName, launchOptions, rctModule);
                }
            } else if (openType == 1 || openType == 3) {
                // Common-bundle path: type is 0 when the default bundle is in use and 1 otherwise.
                int type;
                //交给bundleloader处理bundleType
                if (usingDefaultBundle) {
                    type = 0;
                } else {
                    type = 1;
                }
                RnBundleLoader.BundleResult loader = RnBundleLoader.getLoadedBundle(activity.getApplication(), type, isLandscape);
                // An already loaded instance is reused only when its handler saw no exception and
                // it has started creating its context; the business script then runs on it.
                if (loader != null && loader.manager != null && loader.handler != null && !loader.handler.hasException) {
                    final ReactInstanceManager manager = loader.manager;
                    if (manager.hasStartedCreatingInitialContext()) {
                        reactInstanceManager = manager;
                        runScript(manager, businessName, activity, launchOptions, rctModule);
                        return;
                    }
                }
                if (usingDefaultBundle) {
                    type = 0;
                } else {
                    type = 1;
                }
                // Otherwise load asynchronously: onLoaded runs the business script on the new
                // instance, and onError falls back to the web page.
                loader = RnBundleLoader.loadBundleAsync(activity.getApplication(), type, new ReactLoadCallback() {
                    @Override
                    public void onLoaded(ReactInstanceManager manager) {
                        reactInstanceManager = manager;
                        runScript(manager, businessName, activity, launchOptions, rctModule);
                    }

                    @Override
                    public void onError() {
                        fallbackToH5(activity);
                    }
                }, isLandscape);
                // Tag the handler with this module so its reports carry it, then surface any
                // exception it already stored. After that, new exceptions go to reportError, and
                // the handler is kept for releaseHandlers.
                if (loader != null && loader.handler != null) {
                    loader.handler.setModuleInfo(moduleVersion, moduleName);
                    if (loader.handler.hasException) {
                        reportError(activity, loader.handler.exception);
                        return;
                    }
                    loader.handler.setListener(new ExceptionCallback() {
                        @Override
                        public void onException(Exception e) {
                            reportError(activity, e);
                        }
                    });
                    exceptionHandler = loader.handler;
                }
            }
        } else {
            loadBundle(activity, businessName, launchOptions, rctModule);
        }
    }

    /**
     * Detaches this page from exception reporting: reset drops the listener and clears the
     * handler's info map, and the live context stops using any native-module exception handler.
     */
    public void releaseHandlers() {
        if (exceptionHandler != null) {
            exceptionHandler.reset();
        }
        if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
            reactInstanceManager.getCurrentReactContext().setNativeModuleCallExceptionHandler(null);
        }

    }

    /**
     * Runs the business script on the UI thread against a loaded common-bundle instance. On
     * success it records with RnDegradeReporter and starts React; on failure it falls back.
     */
    private void runScript(final ReactInstanceManager manager, final String businessName, final Activity activity, final Bundle launchOptions, final String rctModule) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean result = RnBundleLoader.executeScript(manager, businessName, activity);
                if (result) {
                    RnDegradeReporter.recordDegrade();
                    startReact(manager, activity, businessName, launchOptions, rctModule);
                } else {
                    Logger.error("BRNLayoutInit", "loadScript error");
                    fallbackToH5(activity);
                }
            }
        });
    }

    /**
     * With a fallbackUrl, open it in a web view and finish this activity, recording -1. Without
     * one, record -3 and show the bundle error window instead.
     */
    private void fallbackToH5(Activity activity) {
        if (!TextUtils.isEmpty(fallbackUrl)) {
            RnDegradeReporter.recordDegrade(-1, "degrade h5");
            RnEnvironment.getInstance().openWebView(activity, fallbackUrl, "", false);
            activity.finish();
        } else {
            RnDegradeReporter.recordDegrade(-3, "error page");
            reportError(activity, new BundleErrorWindow());
        }
    }

    /**
     * A null activity drops the error; otherwise the work is posted to the UI thread. When the
     * environment says the flow cannot continue, the window (window mode) or a BaseReactActivity
     * is closed first. The error window is shown in both cases, with the saved launchOptions.
     */
    private void reportError(final Activity activity, final Exception exception) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!RnEnvironment.getInstance().canContinue()) {
                    if (isWindowMode) {
                        if (windowCallback != null) {
                            windowCallback.close();
                        }
                    } else {
                        if (activity instanceof BaseReactActivity) {
                            activity.finish();
                        }
                    }
                }
                RnEnvironment.getInstance().showWindow(exception, launchOptions);
            }
        });
    }

    /**
     * Used when directLoad is off and when no preloaded instance exists. A stored handler
     * exception aborts with report code 2001; otherwise new exceptions are routed to reportError
     * and React starts. A null result shows a Bundle not found error.
     */
    protected void loadBundle(Activity activity, String bundleName, final Bundle launchOptions, String rctModule) {
        RnBundleLoader.BundleResult loader = RnBundleLoader.loadBundle(activity, bundleName, bundleName, isLandscape);
        if (loader != null) {
            reactInstanceManager = loader.manager;
            if (loader.handler != null && loader.handler.hasException) {
                reportError(activity, loader.handler.exception);
                RnReporter.reportPageLoadError(sceneTypeCode, moduleVersion, moduleName, sceneType, windowId, 2001, "load bundle failed");
            } else {
                loader.handler.setListener(new ExceptionCallback() {
                    @Override
                    public void onException(Exception e) {
                        reportError(activity, e);
                    }
                });
                startReact(reactInstanceManager, activity, bundleName, launchOptions, rctModule);
            }
            exceptionHandler = loader.handler;
        } else {
            reportError(activity, new JavascriptException("Bundle not found"));
        }
    }

    /**
     * Reports load time since loadStartTime, prepares the root view and its first-display hook,
     * adds module keys to launchOptions, and starts the app registered as rctModule.
     */
    protected void startReact(ReactInstanceManager manager, Activity activity, String bundleName, Bundle launchOptions, String rctModule) {
        RnReporter.reportStartReact(sceneTypeCode, moduleVersion, moduleName, sceneType, windowId, System.currentTimeMillis() - loadStartTime);
        RnReporter.reportModuleLoadTime(moduleVersion, moduleName, System.currentTimeMillis() - loadStartTime);
        // A view given through setRootView is used as is; otherwise a plain ReactRootView is
        // created once and reused.
        if (rootView == null) {
            rootView = new ReactRootView(activity);
        }
        // Force dark exists from API 29; turning it off keeps the system from recoloring the React
        // views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            rootView.setForceDarkAllowed(false);
        }

        // First display is timed from openStartTime. A custom view reports it through
        // setFirstDisplayCallback; any other view reports it on its first pre-draw, after which
        // the listener removes itself so it reports only once.
        if (rootView instanceof CustomReactRootView) {
            ((CustomReactRootView) rootView).setFirstDisplayCallback(new CustomReactRootView.b() {
                @Override
                public void a() {
                    RnReporter.reportFirstDisplay(sceneTypeCode, moduleVersion, moduleName, sceneType, windowId, System.currentTimeMillis() - openStartTime);
                }
            });
        } else {
            rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    RnReporter.reportFirstDisplay(sceneTypeCode, moduleVersion, moduleName, sceneType, windowId, System.currentTimeMillis() - openStartTime);
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
        // launchOptions becomes the app's initial props; the keys written here overwrite any keys
        // of the same name the caller passed.
        if (null == launchOptions) {
            launchOptions = new Bundle();
        }

        if (launchOptions != null) {
            launchOptions.putString("moduleName", bundleName);
            launchOptions.putString("isRnModel", RnEnvironment.getInstance().getEmulatorFlag() + "");
            launchOptions.putString("gumiho_version", RnEnvironment.getInstance().getGumihoVersion() + "");
        }
        rootView.startReactApplication(manager, rctModule, launchOptions);
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public void setFallbackUrl(String url) {
        this.fallbackUrl = url;
    }

    public void setRootView(ReactRootView rootView) {
        this.rootView = rootView;
    }

    /**
     * Tears down in order: report the close, detach the root view from its parent, release the
     * handlers, destroy the instance, unmount the view, then preload a replacement matching
     * openType. It does nothing when RN is disabled, matching openPage.
     */
    public void onDestroy(Activity activity) {
        if (!RnFeatureFlags.isRnEnabled()) {
            return;
        }
        RnEnvironment.getInstance().logMemoryUsage();
        Log.e("tavo destroy", moduleName + "");
        RnReporter.reportPageClose(sceneTypeCode, moduleVersion, moduleName, sceneType, windowId);
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        releaseHandlers();
        if (reactInstanceManager != null) {
            Log.e("tavo", "destroy1");

            boolean isLastPage = false;

            // clearModules "1" in launchOptions marks the last page: the registry is released, the
            // context is torn down before destroy, and resources are freed after it.
            if (this.launchOptions != null && "1".equals(launchOptions.getString("clearModules", "0"))) {
                isLastPage = true;
            }
            reactInstanceManager.setReleaseRegistry(isLastPage);

            if (isLastPage) {
                reactInstanceManager.tearDownReactContext(reactInstanceManager.getCurrentReactContext());
            }
            reactInstanceManager.detachRootView(rootView);
            reactInstanceManager.onHostDestroy(activity);
            reactInstanceManager.destroy();


            if (isLastPage) {
                reactInstanceManager.releaseResource();
            }
            reactInstanceManager = null;
        }

        // Clearing and nulling the view means a later startReact creates a fresh one.
        if (rootView != null) {
            Log.e("tavo", "destroy2");

            rootView.unmountReactApplication();
            rootView.removeAllViews();
            rootView.setId(View.NO_ID);
            rootView = null;
        }

        // Preload for the next open: openType 1 and 3 preload the common bundle as type 0 or 1,
        // openType 0 and 2 preload this business, and -1 preloads nothing.
        if (openType == 1 && RnConfig.preloadCommon) {
            Log.e("tavo1", "prelod common asset");
            RnBundleLoader.preloadBundle(activity.getApplication(), 0, isLandscape);
        } else if (openType == 3 && RnConfig.preloadCommon) {
            Log.e("tavo1", "prelod common file");
            RnBundleLoader.preloadBundle(activity.getApplication(), 1, isLandscape);
        } else if ((openType == 0 || openType == 2) && RnConfig.preloadBusiness) {
            Log.e("tavo1", "prelod bussines file mLand:" + isLandscape);
            RnPreloader.getInstance().preload(moduleName, activity.getApplication(), isLandscape);
        }

        // The close event and a memory reading are logged 3000 ms later on a Timer thread, keyed
        // as moduleName&windowId.
        new Timer().schedule(new CloseTimerTask(moduleName + "&" + windowId), 3000);
    }

    /**
     * Carries the moduleName&windowId key to the delayed close log.
     */
    static class CloseTimerTask extends TimerTask {
        private String url;

        public CloseTimerTask(String url) {
            this.url = url;
        }

        public void run() {
            RnEnvironment.getInstance().logMemoryUsage();
            RnEnvironment.getInstance().logEvent("rn_page_close", url);
        }
    }
}
