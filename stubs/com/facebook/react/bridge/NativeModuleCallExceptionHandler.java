// Stand-in for React Native's NativeModuleCallExceptionHandler (host/renderer, not available).
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
