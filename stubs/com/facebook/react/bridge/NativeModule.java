// Stand-in for React Native's NativeModule (host/renderer, not available).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /**
     * called once the context holding the module is set up
     */
    default void initialize() {
    }
}
