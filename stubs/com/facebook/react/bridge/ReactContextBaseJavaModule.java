// Stand-in for React Native's ReactContextBaseJavaModule (host/renderer, not available).
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        reactApplicationContext = reactContext;
    }

    public final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    public final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }
}
