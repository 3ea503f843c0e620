// Stand-in for React Native's JavascriptException (host/renderer, not available).
package com.facebook.react.common;

public class JavascriptException extends RuntimeException {
    public JavascriptException(String jsStackTrace) {
        super(jsStackTrace);
    }
}
