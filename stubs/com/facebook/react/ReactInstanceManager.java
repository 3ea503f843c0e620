// Stand-in for React Native's ReactInstanceManager (host/renderer, not available): no JS engine, the bundle is only read.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.JavascriptException;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.fresco.FrescoModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    private final Application application;
    private final String jsBundleFile;
    private final List<ReactPackage> packages;
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private final List<ReactInstanceEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> attachedRootViews = new ArrayList<>();
    private volatile ReactContext currentReactContext;
    private boolean hasStartedCreatingInitialContext = false;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonImpl;
    private boolean releaseRegistry = false;

    ReactInstanceManager(Application application, String jsBundleFile, List<ReactPackage> packages,
                         NativeModuleCallExceptionHandler exceptionHandler) {
        this.application = application;
        this.jsBundleFile = jsBundleFile;
        this.packages = new ArrayList<>(packages);
        this.exceptionHandler = exceptionHandler;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public boolean hasStartedCreatingInitialContext() {
        return hasStartedCreatingInitialContext;
    }

    public String getJSBundleFile() {
        return jsBundleFile;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        eventListeners.add(listener);
    }

    /**
     * Runs on the calling thread: reads the bundle, makes the context with the packages' native modules.
     */
    public void createReactContextInBackground() {
        // Each call builds a fresh context without checking this flag or the thread, unlike React
        // Native, which asserts the UI thread and creates the initial context only once.
        hasStartedCreatingInitialContext = true;
        ReactApplicationContext context = new ReactApplicationContext(application);
        CatalystInstance catalystInstance = new CatalystInstance();
        try {
            if (jsBundleFile.startsWith("assets://")) {
                catalystInstance.loadScriptFromAssets(application.getAssets(), jsBundleFile, true);
            } else {
                catalystInstance.loadScriptFromFile(jsBundleFile, jsBundleFile, true);
            }
        } catch (JavascriptException e) {
            if (exceptionHandler == null) {
                throw e;
            }
            exceptionHandler.handleException(e);
            return;
        }
        List<NativeModule> modules = catalystInstance.getNativeModules();
        // FrescoModule is added here whatever the packages are; in React Native it comes from the
        // main package, not from the manager.
        modules.add(new FrescoModule(context));
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.initializeWithInstance(catalystInstance);
        context.setNativeModuleCallExceptionHandler(exceptionHandler);
        for (NativeModule module : modules) {
            module.initialize();
        }
        currentReactContext = context;
        if (currentActivity != null) {
            context.onHostResume(currentActivity);
        }
        for (ReactInstanceEventListener listener : eventListeners) {
            listener.onReactContextInitialized(context);
        }
    }

    public void recreateReactContextInBackground() {
        tearDownReactContext(currentReactContext);
        createReactContextInBackground();
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        this.defaultBackButtonImpl = defaultBackButtonImpl;
        onHostResume(activity);
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    /**
     * The activity argument is ignored, unlike React Native, which asserts it is the current
     * activity.
     */
    public void onHostPause(Activity activity) {
        defaultBackButtonImpl = null;
        if (currentReactContext != null) {
            currentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            if (currentReactContext != null) {
                currentReactContext.onHostDestroy();
            }
        }
    }

    public void destroy() {
        if (currentActivity != null) {
            onHostDestroy(currentActivity);
        }
        tearDownReactContext(currentReactContext);
        hasStartedCreatingInitialContext = false;
    }

    /**
     * No JS to handle the back key: straight to the default handler.
     */
    public void onBackPressed() {
        if (defaultBackButtonImpl != null) {
            defaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onNewIntent(Intent intent) {
        // no JS side to pass the intent to
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // no activity event listeners here
    }

    public void showDevOptionsDialog() {
        // no dev menu UI
    }

    public DevSupportManager getDevSupportManager() {
        return this::recreateReactContextInBackground;
    }

    public void attachRootView(ReactRootView rootView) {
        // Only records the view, unlike React Native, which also starts the app in it once a
        // context exists.
        attachedRootViews.add(rootView);
    }

    public void detachRootView(ReactRootView rootView) {
        attachedRootViews.remove(rootView);
    }

    public void setReleaseRegistry(boolean releaseRegistry) {
        this.releaseRegistry = releaseRegistry;
    }

    public void releaseResource() {
        tearDownReactContext(currentReactContext);
    }

    public void tearDownReactContext(ReactContext context) {
        // Only drops the reference to the current context, unlike React Native, which also
        // destroys the context and its native modules.
        if (context == currentReactContext) {
            currentReactContext = null;
        }
    }
}
