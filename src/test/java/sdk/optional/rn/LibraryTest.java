/*
 * Robolectric tests that start the RN module through the Example harness and make one call. Each
 * then reads the newest entry of a list Example records (Unity messages, crash reports, app-log
 * events or answers) to check what went outward. Two static switches that tests flip, the flavor
 * flag and the Douyin stub's grant code, are put back in finally blocks so later tests see the
 * defaults.
 */
package sdk.optional.rn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.react.framework.DouYinEntryActivity;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.rn.RNUtilModule;
import com.bytedance.ttgame.module.rn.api.model.UnityMessage;
import com.bytedance.ttgame.module.rn.impl.R;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;
import com.facebook.react.ReactRootView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import example.Example;
import example.Example.Answers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Starts the harness with an empty bundle config, then opens the demo page URL (module name
     * "demo", component "DemoPage") over a freshly set-up host activity.
     */
    private static Activity page() throws Exception {
        Example.startWithBundles("{}");
        return Example.openPage(Robolectric.buildActivity(Activity.class).setup().get(),
                "gsdk://rnpage?rctModuleName=demo&rctModule=DemoPage");
    }

    /**
     * Fails unless the newest Unity message is an error_message, then returns its params, so every
     * caller is checking an error report.
     */
    private static Map<?, ?> lastUnity() {
        UnityMessage m = Example.unity.get(Example.unity.size() - 1);
        assertEquals("error_message", m.getAction());
        return m.getParams();
    }

    @Test
    public void errorWindowReachesUnity() throws Exception {
        Example.startModule("{}");
        Bundle bundle = new Bundle();
        bundle.putString("type", "2");
        bundle.putString("inGameID", "lobby");
        // A UrlErrorWindow maps to code 1004 with its message as error_msg, and the bundle's type
        // and inGameID come back as scene_type and ingame_id.
        RnEnvironment.getInstance().showWindow(new UrlErrorWindow("x"), bundle);
        assertEquals(Map.of("error_code", "1004", "error_msg", "x", "scene_type", "2", "ingame_id", "lobby"), lastUnity());
        // Any other exception with a null bundle gives code -2001, scene_type "0" and an empty
        // ingame_id.
        RnEnvironment.getInstance().showWindow(new IllegalStateException("y"), null);
        assertEquals(Map.of("error_code", "-2001", "error_msg", "y", "scene_type", "0", "ingame_id", ""), lastUnity());
    }

    @Test
    public void nativeModuleExceptionGoesToCrashService() throws Exception {
        Activity page = page();
        ReactRootView root = page.findViewById(R.id.rrv_root);
        root.getReactInstanceManager().getCurrentReactContext().handleException(new RuntimeException("boom"));
        // Runs work posted to the main looper so the crash report exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A crash report is an Object[] with text containing the exception message in slot 2 and a
        // map of extra info in slot 3.
        Object[] report = Example.crash.reports.get(Example.crash.reports.size() - 1);
        assertTrue(((String) report[2]).contains("boom"));
        Map<?, ?> info = (Map<?, ?>) report[3];
        assertEquals("demo", info.get("moduleName"));
        assertEquals("1128", info.get("AID"));
        assertEquals("-2001", lastUnity().get("error_code"));
    }

    @Test
    public void bridgeRegistryKeepsNamedBridges() {
        // The lambda's returned string, "pay", is the key the registry stores the bridge under.
        ICommonBridgeInterface named = () -> "pay";
        RnBridgeRegistry.getInstance().register(named);
        RnBridgeRegistry.getInstance().register(() -> "");
        // Registering a null bridge must not throw.
        RnBridgeRegistry.getInstance().register(null);
        assertSame(named, RnBridgeRegistry.getInstance().getBridges().get("pay"));
        assertFalse(RnBridgeRegistry.getInstance().getBridges().containsKey(""));
    }

    @Test
    public void extractRctModuleFromUrl() {
        assertEquals("DemoPage", UnityMessageBridge.extractRctModule("gsdk://rnpage?rctModuleName=demo&rctModule=DemoPage"));
        assertEquals("", UnityMessageBridge.extractRctModule("gsdk://rnpage?rctModuleName=demo"));
        assertEquals("", UnityMessageBridge.extractRctModule(""));
        // A mailto URI has no "?" query part, so the text rctModule=x is not read as a parameter.
        assertEquals("", UnityMessageBridge.extractRctModule("mailto:rctModule=x"));
    }

    @Test
    public void versionFollowsFlavor() throws Exception {
        Example.startModule("{}");
        Example.game.globalSdkVersion = "9.0.0";
        try {
            // In the cn flavor the version stays "3.2.0" whatever the game reports; with the flag
            // off it follows globalSdkVersion.
            assertEquals("3.2.0", VersionResolver.getVersion());
            FlavorUtilKt.cnFlavor = false;
            assertEquals("9.0.0", VersionResolver.getVersion());
        } finally {
            FlavorUtilKt.cnFlavor = true;
        }
    }

    @Test
    public void jsonToMap() {
        // Objects become maps, arrays become lists, numbers stay Integers, and the key "n" holding
        // a JSON null is dropped from the result.
        assertEquals(Map.of("a", Map.of("b", 1), "l", List.of(Map.of("c", "d"), "e", 2), "s", "x"),
                JsonMapConverter.parseJsonToHashMap("{\"a\":{\"b\":1},\"l\":[{\"c\":\"d\"},\"e\",2],\"s\":\"x\",\"n\":null}"));
        assertEquals(Map.of(), JsonMapConverter.parseJsonToHashMap("{bad"));
    }

    @Test
    public void imagesPrefetchThroughFresco() throws Exception {
        Activity page = page();
        // Reads the test server's private root directory by reflection so the PNG lands where the
        // server serves files from.
        Field rootField = Example.server.getClass().getDeclaredField("root");
        rootField.setAccessible(true);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(new File((File) rootField.get(Example.server), "dot.png").toPath(), png.toByteArray());
        String dot = Example.server.getUrl() + "dot.png", missing = Example.server.getUrl() + "missing.png";
        assertEquals("ok", prefetch(true, dot));
        assertEquals("ok", prefetch(false, dot));
        assertEquals("fail", prefetch(true, missing));
        assertEquals("fail", prefetch(false, missing));
        Answers cleared = new Answers();
        Example.androidUtil(page).clearFrescoMemory("{}", cleared);
        assertEquals("{\"code\":0,\"message\":\"success\"}", cleared.last());
    }

    private static String prefetch(boolean disk, String url) throws Exception {
        // The one-slot array lets the anonymous callback hand back its result, and Example.await
        // holds until either callback has filled it, so the call returns "ok" or "fail".
        String[] result = new String[1];
        ImagePrefetcher.PrefetchCallback cb = new ImagePrefetcher.PrefetchCallback() {
            public void onSuccess() { result[0] = "ok"; }
            public void onFailure() { result[0] = "fail"; }
        };
        if (disk) ImagePrefetcher.prefetchToDisk(url, cb);
        else ImagePrefetcher.prefetchToBitmap(url, cb);
        Example.await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void prefetchReportsReachAppLog() throws Exception {
        Example.startModule("{}");
        // The null second URL is logged as "be_null", and the int priority 2 and status 1 are
        // logged as the strings "2" and "1"; slashes in the image URL appear escaped in the JSON
        // text.
        PrefetchReporter.reportImagePrefetchFinish("http://img/a.png", null, 2, 1);
        Object[] log = Example.main.logs.get(Example.main.logs.size() - 1);
        assertEquals("jw_prefetch_image_finish", log[0]);
        assertEquals("{\"image_url\":\"http:\\/\\/img\\/a.png\",\"url\":\"be_null\",\"priority\":\"2\",\"status\":\"1\"}", log[1].toString());
        PrefetchReporter.reportPrefetchStart("req", "u", 0);
        assertEquals("jw_start_prefetchdata", Example.main.logs.get(Example.main.logs.size() - 1)[0]);
    }

    @Test
    public void douYinSignIn() throws Exception {
        Activity page = page();
        RNUtilModule util = Example.androidUtil(page);
        String request = "{\"clientKey\":\"ck\",\"scope\":\"user_info\",\"successActivity\":\"android.app.ListActivity\",\"failActivity\":\"android.app.AliasActivity\"}";
        DouYinOpenApi.grantAuthCode = "code-1";
        try {
            assertEquals("{\"authCode\":\"code-1\"}", signIn(page, util, request));
            assertEquals("android.app.ListActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Clears the grant code so the next sign-in, and later tests, meet a refusal.
            DouYinOpenApi.grantAuthCode = null;
        }
        // A refusal answers code -1 with the stub's message, although the stub's own error code is
        // -2.
        assertEquals("{\"code\":-1,\"message\":\"user cancelled\"}", signIn(page, util, request));
        assertEquals("android.app.AliasActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ck", DouYinOpenApi.requests.get(DouYinOpenApi.requests.size() - 1)[0]);
    }

    /**
     * getNextStartedActivity consumes the entry intent, so the caller's next read sees the success
     * or failure activity. Building DouYinEntryActivity with that intent runs the sign-in round
     * trip before the last answer is taken.
     */
    private static Object signIn(Activity page, RNUtilModule util, String request) throws Exception {
        Answers answers = new Answers();
        util.getDouYinAuthCode(request, answers);
        Intent entry = shadowOf(page).getNextStartedActivity();
        assertEquals(DouYinEntryActivity.class.getName(), entry.getComponent().getClassName());
        Robolectric.buildActivity(DouYinEntryActivity.class, entry).setup();
        return answers.last();
    }
}
