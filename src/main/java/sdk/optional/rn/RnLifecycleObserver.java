/*
 * Relays Activity lifecycle events for one bound Activity to a React instance manager, and closes
 * the bound RnViewWindow when that Activity is destroyed. bind sets the three targets. The window
 * registers this object as application-wide callbacks, so events from every Activity arrive here
 * and most handlers compare the Activity by identity against the bound one. Binding nulls makes
 * every identity check fail, which turns the handlers into no-ops.
 */
package sdk.optional.rn;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;

public class RnLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    private ReactInstanceManager instanceManager;
    private RnViewWindow window;
    private Activity activity;

    public void bind(ReactInstanceManager manager, RnViewWindow window, Activity activity) {
        instanceManager = manager;
        this.window = window;
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (this.activity == activity) {
            Log.d("LifecycleManager", "onActivityCreated.");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (this.activity == activity){
            Log.d("LifecycleManager", "onActivityCreated.");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (this.activity == activity) {
            Log.d("LifecycleManager", "onActivityResumed.");
            if (instanceManager != null) {
                instanceManager.onHostResume(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pause works differently from the other handlers. It matches against the React context's
        // current activity instead of the bound one, and it does nothing until a React context
        // exists.
        if (instanceManager == null || instanceManager.getCurrentReactContext() == null) {
            return;
        }
        Activity currentActivity = instanceManager.getCurrentReactContext().getCurrentActivity();
        if (currentActivity == activity) {
            Log.d("LifecycleManager", "onActivityPaused.");
            instanceManager.onHostPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (this.activity == activity) {
            Log.d("LifecycleManager", "onActivityStopped.");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        if (activity == null) {
            return;
        }
        // The teardown runs through runOnUiThread, which executes at once when already on the UI
        // thread. The identity check sits inside the task, so a rebind made before the task runs
        // makes it skip.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (RnLifecycleObserver.this.activity == activity) {
                    Log.d("LifecycleManager", "onActivityDestroyed.");
                    if (window != null) {
                        // When the window is attached, close rebinds this observer to nulls. As a
                        // result instanceManager is null by the next check, and the host teardown
                        // is left to the loader.onDestroy call inside close.
                        window.close();
                    }
                    if (instanceManager != null) {
                        instanceManager.onHostDestroy(activity);
                    }
                }
            }
        });
    }
}
