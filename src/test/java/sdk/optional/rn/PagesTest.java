package sdk.optional.rn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.react.framework.GReactNativeActivity;
import com.bytedance.react.framework.GReactNativeActivityPortrait;
import com.bytedance.ttgame.module.rn.RNUtilModule;
import com.bytedance.ttgame.module.rn.api.model.UnityMessage;
import com.bytedance.ttgame.module.rn.impl.R;
import com.facebook.react.BaseReactActivity;
import com.facebook.react.OrientationSensorListener;
import com.facebook.react.ReactRootView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import example.Example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private Activity game;

    @Before
    public void start() throws Exception {
        Example.startWithBundles("{}");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static String url(String host, String params) throws Exception {
        return "gsdk://" + host + "?rctModuleName=demo&rctModule=DemoPage&rctModuleParams=" + URLEncoder.encode(params, "UTF-8");
    }

    /**
     * Idles so posted startActivity calls have run, takes (and thereby removes) the next intent
     * started from the given activity, then builds and sets up the class it names.
     */
    static ActivityController<? extends Activity> next(Activity from) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Depth-first search returning the view itself or the first ReactRootView among its
     * descendants, else null; the instanceof check in the loop condition keeps leaf views out of
     * the loop.
     */
    static ReactRootView root(View view) {
        if (view instanceof ReactRootView) return (ReactRootView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ReactRootView found = root(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static List<Object[]> js(ReactRootView root) {
        return root.getReactInstanceManager().getCurrentReactContext().getEmittedEvents();
    }

    /**
     * Filled by the callbacks from callback(); each callback() call clears it, so index 0 is the
     * first answer since the latest callback() was made.
     */
    static List<String> answers = new ArrayList<>();

    static OpenCallback callback() {
        answers.clear();
        return new OpenCallback() {
            public void onSuccess(String result) { answers.add(result); }
            public void onFailure(String code) { answers.add("fail" + code); }
        };
    }

    @Test
    public void opensActivityPagesAndWebByUrl() throws Exception {
        Activity page = Example.openPage(game, url("rnpage", "{\"title\":\"hi\",\"ShowClose\":true}"));
        // The rnpage host opens the landscape GReactNativeActivity, running the rctModule
        // component with rctModuleParams as its app properties.
        assertSame(GReactNativeActivity.class, page.getClass());
        ReactRootView root = page.findViewById(R.id.rrv_root);
        assertEquals("DemoPage", root.getJSModuleName());
        assertEquals("hi", root.getAppProperties().getString("title"));
        ((RnWindow) page).sendMessageToRN("onShow", "{\"a\":1}");
        assertArrayEquals(new Object[]{"onShow", "{\"a\":1}"}, js(root).get(js(root).size() - 1));
        View close = page.findViewById(R.id.rn_close_iv);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertNull(page.getActionBar());
        close.performClick();
        assertTrue(page.isFinishing());

        // rnpage_p opens the portrait class, whose close button stays hidden without ShowClose.
        RnPageOpener.openUrl(game, url("rnpage_p", "{}"), null, "lobby", null, null);
        Activity portrait = next(game).get();
        assertSame(GReactNativeActivityPortrait.class, portrait.getClass());
        assertEquals("DemoPage", ((ReactRootView) portrait.findViewById(R.id.rrv_root)).getJSModuleName());
        assertEquals(View.GONE, portrait.findViewById(R.id.rn_close_iv).getVisibility());

        // The rnweb host decodes its url parameter and answers "rnweb"; since that URL already has
        // ?x=1, parameters starting with role_id are appended after &.
        RnPageOpener.openUrl(game, "gsdk://rnweb?url=https%3A%2F%2Fh5.example%2Fp%3Fx%3D1", callback(), "lobby", null, null);
        assertEquals("rnweb", answers.get(0));
        assertTrue(((String) Example.web.pages.get(0)[2]).startsWith("https://h5.example/p?x=1&role_id="));
    }

    @Test
    public void opensDialogWindowsOverTheGame() throws Exception {
        // On a plain Activity the gmrn host puts an RnFragment into the platform fragment manager,
        // tagged "window_" plus the value the callback answered.
        RnPageOpener.openUrl(game, url("gmrn", "{}"), callback(), "lobby", null, null);
        // Fragment transactions commit on the main looper, so idling is needed before the fragment
        // can be found.
        shadowOf(Looper.getMainLooper()).idle();
        RnFragment fragment = (RnFragment) game.getFragmentManager().findFragmentByTag("window_" + answers.get(0));
        assertTrue(fragment.getDialog().isShowing());
        // Unlike the activity pages, the dialog's root runs the rctModuleName value "demo".
        assertEquals("demo", root(fragment.getDialog().getWindow().getDecorView()).getJSModuleName());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // On a FragmentActivity the same URL goes through the support fragment manager as an
        // RnDialogWindow instead.
        RnPageOpener.openUrl(host, url("gmrn", "{}"), callback(), "lobby", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        RnDialogWindow window = (RnDialogWindow) host.getSupportFragmentManager().findFragmentByTag("window_" + answers.get(0));
        assertTrue(window.getDialog().isShowing());
        window.sendMessageToRN("onShow", "w");
        assertArrayEquals(new Object[]{"onShow", "w"}, js(root(window.getDialog().getWindow().getDecorView())).get(0));
    }

    @Test
    public void viewWindowOverTheGameActivity() throws Exception {
        Bundle props = new Bundle();
        props.putString("title", "hi");
        RnViewWindow window = new RnViewWindow(game);
        // The window gets an explicit module name and props, and once shown its root sits in the
        // game's decor view.
        window.open(url("rnpage", "{}"), "demo", props);
        window.showWindow(game);
        ReactRootView root = root(game.getWindow().getDecorView());
        assertEquals("demo", root.getJSModuleName());
        assertEquals("hi", root.getAppProperties().getString("title"));
        window.sendMessageToRN("onShow", "v");
        assertArrayEquals(new Object[]{"onShow", "v"}, js(root).get(0));
        window.close();
        assertNull(root(game.getWindow().getDecorView()));
    }

    @Test
    public void jsChangesAndClosesPages() throws Exception {
        Activity first = Example.openPage(game, url("rnpage", "{}"));
        RNUtilModule util = Example.androidUtil(first);
        // The inner URL is already encoded, so its JSON quotes are %22 and the outer JSON string
        // stays valid.
        util.changePage("{\"url\":\"" + url("rnpage", "{\"title\":\"two\"}") + "\"}", new Example.Answers());
        Activity second = next(first).get();
        assertEquals("two", ((ReactRootView) second.findViewById(R.id.rrv_root)).getAppProperties().getString("title"));
        Example.Answers closed = new Example.Answers();
        // Though called through the first page's module, closeRNWindow finishes the second page
        // and leaves the first; pop then finishes the first.
        util.closeRNWindow("{}", closed);
        assertTrue(closed.last().toString().contains("success"));
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        Example.Answers popped = new Example.Answers();
        util.pop("{}", popped);
        assertTrue(popped.last().toString().contains("pop success"));
        assertTrue(first.isFinishing());
    }

    @Test
    public void refusalsReachTheGame() throws Exception {
        // Each row is host activity, URL and expected code: an empty URL, a null activity, rnweb
        // without url and rnpage without rctModuleName give 1004; an unknown module gives 1001; a
        // disabled config gives 1003.
        Object[][] cases = {
                {game, "", "1004"},
                {null, url("rnpage", "{}"), "1004"},
                {game, "gsdk://rnweb?title=x", "1004"},
                {game, "gsdk://rnpage?rctModule=DemoPage", "1004"},
                {game, "gsdk://rnpage?rctModuleName=nope&rctModule=Nope", "1001"},
                {game, url("rnpage", "{}"), "1003"},
        };
        for (Object[] c : cases) {
            Example.unity.clear();
            RnConfig.enabled = !"1003".equals(c[2]);
            boolean opened = RnPageOpener.openUrl((Activity) c[0], (String) c[1], callback(), "lobby", null, null);
            // Switched back before any assert, so a failing row cannot leave page support disabled
            // for later rows or tests.
            RnConfig.enabled = true;
            assertFalse(opened);
            // Every refusal returns false, answers the callback with code -1 and sends one
            // error_message to Unity.
            assertEquals("fail-1", answers.get(0));
            UnityMessage message = Example.unity.get(0);
            assertEquals("error_message", message.getAction());
            assertEquals(c[1] + "", c[2], message.getParams().get("error_code"));
        }
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void degradeOpensFallbackAndFinishes() throws Exception {
        // degrade=1 makes the page open the decoded fallbackurl in the web service and finish
        // itself.
        Activity page = Example.openPage(game, url("rnpage", "{}") + "&degrade=1&fallbackurl=https%3A%2F%2Fh5.example%2Fd");
        assertEquals("https://h5.example/d", Example.web.pages.get(0)[2]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void autoRotatesBySensor() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Activity page = Example.openPage(game, url("rnpage", "{\"autoRotate\":\"3\"}"));
        assertTrue(shadowOf(sensors).getListeners().get(0) instanceof OrientationSensorListener);
        // Gravity along negative y (0, -9.8, 0) makes the page ask for reverse portrait; along
        // positive x (9.8, 0, 0) it asks for landscape.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, -9.8f, 0f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, page.getRequestedOrientation());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0f, 0f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
    }

    @Test
    public void backKeyFinishesAndRecreationReopensTheModule() throws Exception {
        RnPageOpener.openUrl(game, url("rnpage", "{\"title\":\"hi\"}"), null, "lobby", null, null);
        ActivityController<? extends Activity> page = next(game);
        // Recreating the activity must start the same component with the same props again.
        page.recreate();
        ReactRootView root = page.get().findViewById(R.id.rrv_root);
        assertEquals("DemoPage", root.getJSModuleName());
        assertEquals("hi", root.getAppProperties().getString("title"));
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void pageHandsOnResultsPermissionsAndDevKeys() throws Exception {
        RnConfig.debug = true;
        RnPageOpener.openUrl(game, url("rnpage", "{}"), null, "lobby", null, null);
        ActivityController<? extends Activity> controller = next(game);
        BaseReactActivity page = (BaseReactActivity) controller.get();
        Intent data = new Intent();
        page.onActivityResult(7, Activity.RESULT_OK, data);
        // The page forwards activity results to the share service, which records the same Intent
        // instance in slot 2.
        assertSame(data, Example.share.activityResults.get(0)[2]);
        boolean[] granted = {false};
        page.requestPermissions(new String[]{"android.permission.CAMERA"}, 3, (code, permissions, results) -> granted[0] = code == 3);
        page.onRequestPermissionsResult(3, new String[]{"android.permission.CAMERA"}, new int[]{0});
        // The permission listener is checked only after a pause and resume cycle, by which point
        // it must have seen request code 3.
        controller.pause().resume();
        assertTrue(granted[0]);
        ReactRootView root = page.findViewById(R.id.rrv_root);
        Object context = root.getReactInstanceManager().getCurrentReactContext();
        KeyEvent r = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_R);
        // One R key-up is not handled; a second is, and reloads, after which the root's react
        // context is a new object.
        assertFalse(page.onKeyUp(KeyEvent.KEYCODE_R, r));
        assertTrue(page.onKeyUp(KeyEvent.KEYCODE_R, r));
        assertNotSame(context, root.getReactInstanceManager().getCurrentReactContext());
        RnConfig.debug = false;
    }
}
