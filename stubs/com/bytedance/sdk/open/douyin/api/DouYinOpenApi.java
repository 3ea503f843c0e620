// Stand-in for the Douyin open SDK's API (sign-in service, not available): answers as the Douyin app does.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;

import java.util.ArrayList;
import java.util.List;

public class DouYinOpenApi {
    // What the user answers in the Douyin app: grants with this auth code, or (null) refuses with the error below.
    public static String grantAuthCode;
    public static int refuseErrorCode = -2;
    public static String refuseErrorMsg = "user cancelled";
    // authorize: {clientKey, request}
    public static final List<Object[]> requests = new ArrayList<>();

    private final Activity activity;
    private final DouYinOpenConfig config;

    public DouYinOpenApi(Activity activity, DouYinOpenConfig config) {
        this.activity = activity;
        this.config = config;
    }

    // The answer comes back by starting the caller's entry activity with the response in the extras.
    public void authorize(Authorization.Request request) {
        requests.add(new Object[]{config == null ? null : config.clientKey, request});
        Authorization.Response response = new Authorization.Response();
        if (grantAuthCode != null) {
            response.authCode = grantAuthCode;
            response.grantedPermissions = request.scope;
        } else {
            response.errorCode = refuseErrorCode;
            response.errorMsg = refuseErrorMsg;
        }
        Bundle extras = new Bundle();
        response.toBundle(extras);
        Intent intent = new Intent();
        intent.setClassName(activity, request.callerLocalEntry);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }
}
