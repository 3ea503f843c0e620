/*
 * Receives an authorization response in its launch intent. It passes the response to the static
 * AuthCallback: errorCode 0 goes to onAuthSuccess, anything else to onAuthFailure. If no callback
 * is set, the response is dropped. The activity finishes either way.
 */
package com.bytedance.react.framework;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

/**
 * Started by Douyin with the authorization response; hands it to the waiting callback.
 */
public class DouYinEntryActivity extends Activity {
    /**
     * Static, so it outlives each instance and stays set for later responses until replaced.
     */
    private static AuthCallback authCallback;

    public static void setAuthCallback(AuthCallback callback) {
        authCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Authorization.Response response = new Authorization.Response(getIntent().getExtras());
        if (authCallback != null) {
            if (response.errorCode == 0) {
                authCallback.onAuthSuccess(response);
            } else {
                authCallback.onAuthFailure(response);
            }
        }
        finish();
    }

    public interface AuthCallback {
        void onAuthSuccess(Authorization.Response response);

        void onAuthFailure(Authorization.Response response);
    }
}
