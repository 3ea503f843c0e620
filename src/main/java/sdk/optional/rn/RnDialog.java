/*
 * Translucent full-screen Dialog that shows an RN page through a shared RnPageLoader. The
 * constructor creates a CustomReactRootView, gives it to the loader and opens the page. The owner
 * must call onResume, onPause and onDestroy, because a Dialog gets no such lifecycle calls of its
 * own.
 */
package sdk.optional.rn;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.bytedance.react.framework.view.CustomReactRootView;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 全屏透明弹窗，内容为 RN 页面
 */
public class RnDialog extends Dialog {
    private Activity activity;
    private RnPageLoader loader;

    public RnDialog(Activity activity, String moduleName, Bundle params, RnPageLoader loader) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.loader = loader;
        CustomReactRootView rootView = new CustomReactRootView(activity);
        // The root view is handed to the loader before openPage is called.
        loader.setRootView(rootView);
        setContentView(rootView);
        loader.openPage(moduleName, activity, params, moduleName);
    }

    public void sendMessageToRN(String eventName, String data) {
        // Until the loader has a manager with a created context, events are dropped without error.
        ReactInstanceManager reactInstanceManager = loader.getReactInstanceManager();
        if (reactInstanceManager != null) {
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            if (reactContext != null) {
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, data);
            }
        }
    }

    public void onResume() {
        // Host resume and pause are reported against the owning activity, not the dialog.
        if (loader.getReactInstanceManager() != null) {
            loader.getReactInstanceManager().onHostResume(activity);
        }
    }

    public void onPause() {
        if (loader.getReactInstanceManager() != null) {
            loader.getReactInstanceManager().onHostPause(activity);
        }
    }

    public void onDestroy() {
        // Cleanup is left to the loader; this method does not dismiss the dialog.
        loader.onDestroy(activity);
    }
}
