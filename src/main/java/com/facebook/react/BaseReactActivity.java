/*
 * Hosts one React Native page inside an Android Activity. On a fresh launch it reads the module,
 * component, degrade flag, fallback URL, window id, scene URL and parameter bundle from the
 * intent. After recreation it reads them from the keys that onSaveInstanceState wrote. When
 * degrade is "1" it opens the fallback URL in a web view, if one is set, and finishes instead of
 * loading. Otherwise an RnPageLoader renders into the root view and supplies the
 * ReactInstanceManager that lifecycle, key, back, result and new-intent callbacks are forwarded
 * to. It also keeps the window immersive, can follow the accelerometer to rotate, and relays
 * permission results and native events to JS.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.ttgame.module.rn.impl.R;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import sdk.optional.rn.RnDegradeReporter;
import sdk.optional.rn.RnEnvironment;
import sdk.optional.rn.RnWindow;
import sdk.optional.rn.RnPageLoader;
import sdk.optional.rn.RnPageTracker;
import sdk.optional.rn.RnReporter;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

/**
 * Base Activity for React Native pages.
 * <p>
 * It proxies the relevant Activity life cycle events to its {@link ReactInstanceManager}.
 */
public abstract class BaseReactActivity extends Activity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity, RnWindow {
    private static final String TAG = BaseReactActivity.class.getSimpleName();

    protected ReactRootView mReactRootView;

    protected String mComponentName = "";
    protected Bundle mComponentParams = null;
    protected String mComponentModule = "";

    /**
     * "1" means skip React Native and fall back; an empty or absent value in the intent or saved
     * state is normalized to "2".
     */
    protected String degrade = "2";

    /**
     * Opened in a web view only on the degrade path, and also handed to the page loader. It can be
     * null when the extra is missing.
     */
    protected String mFallBackUrl = "";

    private AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);
    /**
     * Set on the degrade path so onCreate stops after basic view setup and never creates the page
     * loader.
     */
    private boolean mIsNeedReturnOnCreate = false;

    private ReactInstanceManager mReactInstanceManager;

    private PermissionListener mPermissionListener;
    /**
     * Holds a permission result built in onRequestPermissionsResult until the next onResume runs
     * it once.
     */
    private Callback mPermissionsCallback;
    private DoubleTapReloadRecognizer mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();

    private RnPageLoader mPageLoader;

    /**
     * Key in mComponentParams. "0" disables rotation, "1" allows only the two portrait
     * orientations, "2" only the two landscape ones, and "3" all four.
     */
    private static final String AUTO_ROTATE = "autoRotate";
    private static final String AUTO_ROTATE_PORTRAIT = "1";
    private static final String AUTO_ROTATE_LANDSCAPE = "2";
    private static final String AUTO_ROTATE_FULL = "3";

    /**
     * "1" keeps the navigation bar visible and any other value hides it. It is reset from
     * mComponentParams in onCreate and reapplied on focus and on resume.
     */
    private String showNavigation = "0";//隐藏系统状态栏，默认开启全屏
    private ChangeOrientationHandler mChangeOrientationHandler;
    private OrientationSensorListener mOrientationSensorListener;

    /**
     * Passed to the page loader as the scene type; it is normalized to an empty string when the
     * intent or saved state lacks it.
     */
    private String mRNUrl;

    /**
     * Returned by getWindowToken; it is never null once read from an intent or saved state.
     */
    private String mWindowToken = "";

    /**
     * get component name
     *
     * @return main component name
     */
    @Nullable
    protected String getMainComponentName() {
        return mComponentName;
    }

    String getComponentModule() {
        return mComponentModule;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 获取焦点后再次持久化全屏
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setFullScreen(this, showNavigation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_FULLSCREEN is set before super.onCreate and setContentView so the window starts
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // A null saved state means a fresh launch, so the intent is read. On recreation the saved
        // fields are restored, a new start is reported, and a fresh rnPageStartTime is stamped
        // into the restored params for the loader below.
        if (savedInstanceState == null) {
            getIntentData();
        } else {
            restoreParamsFromBundle(savedInstanceState);

            if (this.mComponentParams != null) {
                RnReporter.reportStart(this.mComponentParams.getString("rnUrl"), getComponentModule(),
                        this.mComponentParams.getString("moduleVersion"), this.mComponentParams.getString("rnSceneType", "0.0"), 1);
                this.mComponentParams.putLong("rnPageStartTime", System.currentTimeMillis());
            }
        }

        RnPageTracker.start(this);
        // finish() does not leave onCreate, so the layout, full-screen flags and close button
        // below are still set up before the early return on mIsNeedReturnOnCreate.
        if ("1".equals(degrade)) {
            mIsNeedReturnOnCreate = true;
            if (!TextUtils.isEmpty(mFallBackUrl)) {
                RnDegradeReporter.recordDegrade(-2, "degrade h5");
                RnEnvironment.getInstance().openWebView(this, mFallBackUrl, "", false);
            }
            finish();
        }

        // The layout must be set before rrv_root and rn_close_iv are looked up.
        setContentView(R.layout.activity_base_rn);

        showNavigation = "0";
        if (mComponentParams != null) {
            showNavigation = mComponentParams.getString("showNavigation", "0");
        }
        setFullScreen(BaseReactActivity.this, showNavigation);

        // The close listener is attached even on the degrade path; the button is made visible
        // below only when ShowClose is true.
        mReactRootView = findViewById(R.id.rrv_root);
        findViewById(R.id.rn_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (mIsNeedReturnOnCreate) {
            return;
        }

        if (mComponentParams != null && mComponentParams.getBoolean("ShowClose")) {
            findViewById(R.id.rn_close_iv).setVisibility(View.VISIBLE);
        }

        // Any autoRotate value other than "0" registers an accelerometer listener tied to
        // ChangeOrientationHandler. Without a sensor manager or an accelerometer, no listener is
        // registered and the page never rotates by itself.
        if (mComponentParams != null && !"0".equals(mComponentParams.getString(AUTO_ROTATE, "0"))) {
            mChangeOrientationHandler = new ChangeOrientationHandler(this);
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (sensor != null) {
                    mOrientationSensorListener = new OrientationSensorListener(mChangeOrientationHandler);
                    sensorManager.registerListener(mOrientationSensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
                }
            }
        }

        // The loader gets the fallback URL, the root view and, when params exist, the scene info
        // and start time (defaulting to now), then opens the page. The manager it returns may be
        // null; every forwarding method below checks for that.
        mPageLoader = new RnPageLoader();
        mPageLoader.setFallbackUrl(mFallBackUrl);
        mPageLoader.setRootView(mReactRootView);
        if (this.mComponentParams != null) {
            mPageLoader.setSceneType(mRNUrl);
            mPageLoader.setSceneVersion(this.mComponentParams.getString("rnSceneType", "0"));
            mPageLoader.setStartTime(this.mComponentParams.getLong("rnPageStartTime", System.currentTimeMillis()));
        }
        mPageLoader.openPage(getComponentModule(), this, mComponentParams, getMainComponentName());
        mReactInstanceManager = mPageLoader.getReactInstanceManager();
    }

    /**
     * Applies immersive system UI to any activity. For any showNavigation other than "1", the
     * navigation bar is hidden with sticky immersion. For "1" on Lollipop and later, only the
     * layout flags and transparent bars are applied. Example: "0" on API 28 sets
     * LAYOUT_HIDE_NAVIGATION, LAYOUT_STABLE, LAYOUT_FULLSCREEN, HIDE_NAVIGATION and
     * IMMERSIVE_STICKY on the decor view.
     */
    public static void setFullScreen(Activity activity, String showNavigation) {
        Window window = activity.getWindow();
        if (!"1".equals(showNavigation)) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.setAttributes(attr);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//采用新的适配方案
            //透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //延伸布局
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (!"1".equals(showNavigation)) {
                flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            window.getDecorView().setSystemUiVisibility(flag);
            // This flag is required for the transparent status and navigation bar colors set next
            // to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (!"1".equals(showNavigation)) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            if (!"1".equals(showNavigation)) {
                View v = window.getDecorView();
                v.setSystemUiVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * fetch intent data
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        mComponentName = intent.getStringExtra("rctModuleName");
        mWindowToken = intent.getStringExtra("windowId");
        if (TextUtils.isEmpty(mWindowToken)) {
            mWindowToken = "";
        }
        mComponentModule = intent.getStringExtra("rctModule");
        degrade = TextUtils.isEmpty(intent.getStringExtra("degrade")) ? "2" : intent.getStringExtra("degrade");
        mFallBackUrl = intent.getStringExtra("fallbackurl");
        mComponentParams = intent.getBundleExtra("ParamBundle");
        if (mComponentParams == null) {
            mComponentParams = new Bundle();
        }
        mRNUrl = intent.getStringExtra("rnUrl");
        if (mRNUrl == null) {
            mRNUrl = "";
        }
    }

    /**
     * 需重写这个方法返回script path
     */
    protected abstract String getScriptPath();

    /**
     * 用于系统的底部导航隐藏
     */
    public abstract void hideBottomUIMenu();

    @Override
    protected void onPause() {
        super.onPause();

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    /**
     * A result stored by onRequestPermissionsResult is delivered here, after the instance manager
     * has resumed, and then cleared so it runs only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setFullScreen(BaseReactActivity.this, showNavigation);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }

        if (mPermissionsCallback != null) {
            mPermissionsCallback.invoke();
            mPermissionsCallback = null;
        }
    }

    /**
     * Unregisters the accelerometer listener registered in onCreate. It drops pending 1008
     * messages, the code handleMessage acts on, and clears the handler's activity reference so a
     * late callback cannot rotate a destroyed activity. The loader then cleans up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RnPageTracker.stop(this);
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null && mOrientationSensorListener != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.unregisterListener(mOrientationSensorListener, sensor);
            }
        }
        if (mChangeOrientationHandler != null) {
            mChangeOrientationHandler.removeMessages(1008);
            mChangeOrientationHandler.setActivity(null);
        }
        if (mPageLoader != null) {
            mPageLoader.onDestroy(this);
        }
    }

    /**
     * Every result reaches both the instance manager, when present, and RnEnvironment, whatever
     * the request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
        RnEnvironment.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Tracking the dev-mode fast-forward press is what lets a long press reach onKeyLongPress,
        // which opens the dev menu.
        if (mReactInstanceManager != null && RnEnvironment.getInstance().isDevMode() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Dev mode only: the menu key opens dev options, and a double tap of R, as judged by
        // DoubleTapReloadRecognizer, reloads the JS.
        if (mReactInstanceManager != null && RnEnvironment.getInstance().isDevMode()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                mReactInstanceManager.showDevOptionsDialog();
                return true;
            }
            boolean didDoubleTapR = Assertions.assertNotNull(mDoubleTapReloadRecognizer)
                    .didDoubleTapR(keyCode, getCurrentFocus());
            if (didDoubleTapR) {
                mReactInstanceManager.getDevSupportManager().handleReloadJS();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (mReactInstanceManager != null && RnEnvironment.getInstance().isDevMode() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // When React is loaded, back goes to JS first; JS falls back to the default through
        // invokeDefaultOnBackPressed.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Calls the Activity default directly, bypassing the override above, so back does not loop
     * into React again.
     */
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onNewIntent(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    /**
     * Mirrors getIntentData using the keys written by onSaveInstanceState; params come from
     * rctModuleParams instead of ParamBundle. It is called both from onCreate and from
     * onRestoreInstanceState.
     */
    private void restoreParamsFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mComponentName = savedInstanceState.getString("rctModuleName");
        mComponentModule = savedInstanceState.getString("rctModule");
        degrade = TextUtils.isEmpty(savedInstanceState.getString("degrade")) ? "2" : savedInstanceState.getString("degrade");
        mFallBackUrl = savedInstanceState.getString("fallbackurl");
        mComponentParams = savedInstanceState.getBundle("rctModuleParams");
        if (mComponentParams == null) {
            mComponentParams = new Bundle();
        }
        mWindowToken = savedInstanceState.getString("windowId", "");
        mRNUrl = savedInstanceState.getString("rnUrl", "");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreParamsFromBundle(savedInstanceState);
    }

    /**
     * Every key written here must match what restoreParamsFromBundle reads; a field saved in only
     * one of the two is lost on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("rctModuleName", mComponentName);
        outState.putString("rctModule", mComponentModule);
        outState.putBundle("rctModuleParams", mComponentParams);
        outState.putString("degrade", degrade);
        outState.putString("fallbackurl", mFallBackUrl);
        outState.putString("windowId", mWindowToken);
        outState.putString("rnUrl", mRNUrl);
        super.onSaveInstanceState(outState);
    }

    /**
     * The listener is kept for onRequestPermissionsResult. Below API 23 nothing is requested, so
     * the listener is never called.
     */
    @Override
    public void requestPermissions(String[] permissions, int requestCode,
                                   PermissionListener listener) {
        mPermissionListener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    /**
     * The result is wrapped instead of delivered immediately, so JS receives it in onResume after
     * the host resumes. A second result before then replaces the first, and the listener is
     * cleared only when it returns true.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (mPermissionListener != null &&
                        mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListener = null;
                }
            }
        };
    }

    private String urlEncode(String msg) {

        if (!TextUtils.isEmpty(msg)) {
            try {
                return URLEncoder.encode(msg, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return msg;
            }
        }

        return msg;
    }

    @Override
    public void show() {

    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void hide() {

    }

    @Override
    public String getWindowToken() {
        return mWindowToken;
    }

    @Override
    public void showWindow(Activity activity) {

    }

    /**
     * Each guard returns silently when the loader, root view, instance manager or current React
     * context is missing, so events sent before the JS context exists are dropped. Otherwise the
     * event name and the params string are emitted to JS device-event listeners.
     */
    @Override
    public void sendMessageToRN(String eventName, @Nullable String params) {
        if (mPageLoader == null || mReactRootView == null) {
            return;
        }

        ReactInstanceManager rnInstanceManager = mPageLoader.getReactInstanceManager();
        if (rnInstanceManager == null) {
            return;
        }

        ReactContext context = rnInstanceManager.getCurrentReactContext();
        if (context == null) {
            return;
        }

        DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter =
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        eventEmitter.emit(eventName, params);
    }

    /**
     * Turns message 1008, carrying an angle in arg1, into a requested orientation allowed by the
     * autoRotate mode. The activity reference is cleared in onDestroy.
     */
    class ChangeOrientationHandler extends Handler {
        private Activity activity;

        public ChangeOrientationHandler(Activity activity) {
            this.activity = activity;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return; // 跳过 Android 8.0
            }
            if (msg.what == 1008 && mComponentParams != null) {
                String autoRotate = mComponentParams.getString(AUTO_ROTATE, "0");
                if ("0".equals(autoRotate)) {
                    return;
                }
                // Example: with autoRotate "3" and angle 270, the 225–315 branch requests
                // LANDSCAPE, while autoRotate "1" ignores that angle. The exact values 0, 45, 135,
                // 225, 315 and 360 match no branch, so nothing changes.
                int angle = msg.arg1;
                if (angle > 45 && angle < 135) { // 横屏
                    if (AUTO_ROTATE_LANDSCAPE.equals(autoRotate) || AUTO_ROTATE_FULL.equals(autoRotate)) {
                        if (activity != null && !activity.isFinishing() && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); // 横屏
                        }
                    }
                } else if (angle > 135 && angle < 225) { // 反向竖屏
                    if (AUTO_ROTATE_PORTRAIT.equals(autoRotate) || AUTO_ROTATE_FULL.equals(autoRotate)) {
                        if (activity != null && !activity.isFinishing() && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        }
                    }
                } else if (angle > 225 && angle < 315) { //正向横屏
                    if (AUTO_ROTATE_LANDSCAPE.equals(autoRotate) || (AUTO_ROTATE_FULL.equals(autoRotate) && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                        if (activity != null && !activity.isFinishing()) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                } else if ((angle > 315 && angle < 360) || (angle > 0 && angle < 45)) { //正向竖屏
                    if ((AUTO_ROTATE_PORTRAIT.equals(autoRotate) || AUTO_ROTATE_FULL.equals(autoRotate))) {
                        if (activity != null && !activity.isFinishing() && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    }
}
