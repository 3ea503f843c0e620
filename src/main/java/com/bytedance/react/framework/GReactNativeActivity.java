/*
 * React activity whose script path is the shared bundle root. It hides the navigation and status
 * bars in sticky immersive mode.
 */
package com.bytedance.react.framework;

import android.view.View;

import com.facebook.react.BaseReactActivity;

import sdk.optional.rn.RnConfig;

/**
 * 横屏 RN 页面
 */
public class GReactNativeActivity extends BaseReactActivity {

    @Override
    protected String getScriptPath() {
        // This is the same root that RnBundleLoader builds every bundle path on.
        return RnConfig.getBundlePath();
    }

    @Override
    public void hideBottomUIMenu() {
        // With IMMERSIVE_STICKY, the bars reappear only transiently after a swipe and then hide
        // again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
