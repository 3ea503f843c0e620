// Stand-in for React Native's PermissionAwareActivity (host/renderer, not available).
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
