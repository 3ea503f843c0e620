// Stand-in for React Native's DevSupportManager (host/renderer, not available).
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {
    void handleReloadJS();
}
