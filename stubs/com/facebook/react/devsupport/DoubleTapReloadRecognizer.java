// Stand-in for React Native's DoubleTapReloadRecognizer (host/renderer, not available).
package com.facebook.react.devsupport;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class DoubleTapReloadRecognizer {
    private static final long DOUBLE_TAP_DELAY = 200;
    private long lastRTime = -1;

    /**
     * true on the second R key within 200 ms
     */
    public boolean didDoubleTapR(int keyCode, View view) {
        if (keyCode == KeyEvent.KEYCODE_R && !(view instanceof EditText)) {
            long now = SystemClock.uptimeMillis();
            if (lastRTime >= 0 && now - lastRTime < DOUBLE_TAP_DELAY) {
                lastRTime = -1;
                return true;
            }
            lastRTime = now;
        }
        return false;
    }
}
