// Stand-in for the SDK's RN fork root view (host/renderer, not available): tells once that the page first showed.
package com.bytedance.react.framework.view;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

public class CustomReactRootView extends ReactRootView {
    private b firstDisplayCallback;

    public interface b {
        void a();
    }

    public CustomReactRootView(Context context) {
        super(context);
    }

    public void setFirstDisplayCallback(b callback) {
        firstDisplayCallback = callback;
    }

    @Override
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        super.startReactApplication(reactInstanceManager, moduleName, initialProperties);
        b callback = firstDisplayCallback;
        if (callback != null && reactInstanceManager.getCurrentReactContext() != null) {
            firstDisplayCallback = null;
            callback.a();
        }
    }
}
