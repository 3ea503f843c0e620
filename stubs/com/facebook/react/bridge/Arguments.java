// Stand-in for React Native's Arguments (host/renderer, not available).
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }
}
