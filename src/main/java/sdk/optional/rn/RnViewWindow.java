/*
 * Shows a React Native page by adding a CustomReactRootView as a full-screen content view on the
 * host Activity, rather than inside a dialog. open builds the root view, starts the page through
 * an RnPageLoader, and creates a lifecycle observer tied to the loader's instance manager.
 * showWindow then adds the view, sets state to 1 and registers that observer with the Application.
 * close reverses these steps and clears the activity, loader and observer, so after close the
 * instance holds none of them.
 */
package sdk.optional.rn;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.react.framework.view.CustomReactRootView;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RnViewWindow implements RnWindow {
    private Activity activity;
    private CustomReactRootView rootView;
    private ViewGroup container;
    /**
     * Is 0 while detached and 1 once attachToWindow has added the root view. close and
     * detachFromWindow set it back to 0.
     */
    private Integer state = 0;
    private String windowToken;
    private RnLifecycleObserver lifecycleObserver;
    private RnPageLoader loader;

    public RnViewWindow(Activity act) {
        state = 0;
        activity = act;
        // The loader gets this window as its host, so page events refer back to it.
        loader = new RnPageLoader(true, this);
    }

    public static RnLifecycleObserver createLifecycleObserver(Activity activity, ReactInstanceManager manager, RnViewWindow window) {
        RnLifecycleObserver observer = new RnLifecycleObserver();
        observer.bind(manager, window, activity);
        return observer;
    }

    public void open(String url, String moduleName, Bundle initialProperties) {
        // A second open while attached goes ahead only if container is set. In that case it
        // removes the old root view and detaches before building a new one.
        if (state == 1) {
            Log.d("BRNWindowCreator", "已有一个弹窗了");
            if (container == null) {
                return;
            }
            ((ViewGroup) container.getParent()).removeView(rootView);
            detachFromWindow();
            rootView = null;
        }
        if (rootView == null) {
            // The root view uses the application context. Before opening the page, the loader
            // takes the scene type from the url, the start time from "rnPageStartTime", and the
            // scene version from "rnSceneType" (defaulting to "0"), so initialProperties must be
            // non-null.
            rootView = new CustomReactRootView(activity.getApplicationContext());
            loader.setRootView(rootView);
            loader.setSceneType(url);
            loader.setStartTime(initialProperties.getLong("rnPageStartTime"));
            loader.setSceneVersion(initialProperties.getString("rnSceneType", "0"));
            loader.openPage(moduleName, activity, initialProperties, moduleName);
            // The observer is only created here; it is registered in attachToWindow, so Activity
            // events before showWindow are not relayed.
            lifecycleObserver = createLifecycleObserver(activity, loader.getReactInstanceManager(), this);
        }
    }

    public void attachToWindow() {
        if (rootView == null) {
            return;
        }
        // A view can have only one parent, and addContentView throws if one is already set, so any
        // current parent is detached first.
        if (rootView.getParent() != null) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        activity.getWindow().addContentView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        state = 1;
        // The observer is registered with the whole Application and relies on its own identity
        // check to ignore other activities.
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleObserver);
        // The React host is resumed directly on attach rather than waiting for the next resume
        // callback.
        if (loader.getReactInstanceManager() != null) {
            loader.getReactInstanceManager().onHostResume(activity);
        }
    }

    public void detachFromWindow() {
        // Destroys the loader's page, removes the container, then unbinds and unregisters the
        // observer and drops the activity. Unlike close, it leaves rootView and loader set.
        if (loader != null) {
            loader.onDestroy(activity);
        }
        if (container != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        state = 0;
        lifecycleObserver.bind(null, null, null);
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleObserver);
        lifecycleObserver = null;
        activity = null;
    }

    public void setWindowToken(String token) {
        windowToken = token;
    }

    @Override
    public void sendMessageToRN(String eventName, String data) {
        // Messages are dropped when no loader or root view exists or when the React context has
        // not started. Otherwise they go through the device event emitter under eventName.
        if (loader == null || rootView == null) {
            return;
        }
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

    @Override
    public void showWindow(Activity activity) {
        // The activity argument is not used; the view attaches to the activity given to the
        // constructor.
        attachToWindow();
    }

    @Override
    public void hide() {
        if (rootView != null) {
            // GONE keeps the view attached but gives it no layout space until show makes it
            // visible again.
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void close() {
        // A window that was never attached or is already closed returns at once, so a second close
        // does not touch the cleared activity and observer.
        if (state == 0) {
            return;
        }
        if (loader != null) {
            loader.onDestroy(activity);
        }
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            rootView = null;
        }
        if (container != null) {
            ViewGroup parent = (ViewGroup) container.getParent();
            if (parent != null) {
                parent.removeView(container);
            }
        }
        state = 0;
        loader = null;
        // Binding nulls before unregistering means a destroy task the observer already queued
        // finds a null activity and skips.
        lifecycleObserver.bind(null, null, null);
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleObserver);
        lifecycleObserver = null;
        activity = null;
    }

    @Override
    public String getWindowToken() {
        return windowToken;
    }
}
