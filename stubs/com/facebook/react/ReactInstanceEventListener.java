// Stand-in for React Native's ReactInstanceEventListener (host/renderer, not available).
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
}
