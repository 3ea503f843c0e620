// Stand-in for React Native's Callback (host/renderer, not available).
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
