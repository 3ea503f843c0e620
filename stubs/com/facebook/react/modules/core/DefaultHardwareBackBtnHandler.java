// Stand-in for React Native's DefaultHardwareBackBtnHandler (host/renderer, not available).
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
