// Stand-in for React Native's ReactContext (host/renderer, not available): JS module calls are kept, not run.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final List<LifecycleEventListener> lifecycleEventListeners = new CopyOnWriteArrayList<>();
    private final List<Object[]> emittedEvents = new CopyOnWriteArrayList<>();
    private CatalystInstance catalystInstance;
    private NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler;
    /**
     * Held by a strong reference here, while React Native keeps the current activity in a weak
     * reference.
     */
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        this.catalystInstance = catalystInstance;
    }

    public CatalystInstance getCatalystInstance() {
        return catalystInstance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Each call on the returned JS module is kept as its arguments, e.g. {eventName, data} for emit.
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    emittedEvents.add(args);
                    return null;
                }));
    }

    /**
     * what the JS side received
     */
    public List<Object[]> getEmittedEvents() {
        return emittedEvents;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return catalystInstance.getNativeModule(nativeModuleInterface);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        // A listener added while the host is already resumed gets no onHostResume call here,
        // unlike React Native, which calls it at once.
        lifecycleEventListeners.add(listener);
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostDestroy();
        }
        currentActivity = null;
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        nativeModuleCallExceptionHandler = handler;
    }

    /**
     * an exception of a native module call: to the handler
     */
    public void handleException(Exception e) {
        if (nativeModuleCallExceptionHandler == null) {
            throw new IllegalStateException(e);
        }
        nativeModuleCallExceptionHandler.handleException(e);
    }
}
