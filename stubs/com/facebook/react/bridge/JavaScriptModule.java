// Stand-in for React Native's JavaScriptModule (host/renderer, not available).
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
