// Stand-in for the Douyin open SDK's authorization model (sign-in service, not available).
package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;

public class Authorization {

    public static class Request {
        public String scope;
        public String state;
        // Class name of the caller's activity that receives the response.
        public String callerLocalEntry;
    }

    public static class Response {
        public String authCode;
        public String grantedPermissions;
        public String errorMsg;
        // 0: granted.
        public int errorCode;

        public Response() {
        }

        public Response(Bundle bundle) {
            authCode = bundle.getString("douyin_auth_code");
            grantedPermissions = bundle.getString("douyin_granted_permissions");
            errorMsg = bundle.getString("douyin_error_msg");
            errorCode = bundle.getInt("douyin_error_code");
        }

        public void toBundle(Bundle bundle) {
            bundle.putString("douyin_auth_code", authCode);
            bundle.putString("douyin_granted_permissions", grantedPermissions);
            bundle.putString("douyin_error_msg", errorMsg);
            bundle.putInt("douyin_error_code", errorCode);
        }
    }
}
