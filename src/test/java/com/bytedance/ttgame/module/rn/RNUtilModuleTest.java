/*
 * Robolectric tests for RNUtilModule's JS-facing methods. Each test opens an "rnpage" URL on a
 * built Activity through the Example harness and takes that page's RNUtilModule. It then calls
 * methods by name with a JSON request and checks the JSON answer, usually {code, message} or a
 * result object. Host state is set through the Example fakes and the static globals before each
 * call, and forgetStatics resets those globals after every test.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.rn.api.model.UnityMessage;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.facebook.react.bridge.Callback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import example.Example;
import sdk.optional.rn.RnGlobals;
import sdk.wrapper.common_business.applog_global.AppLogInfo;
import sdk.wrapper.common_business.applog_global.AppLogTracker;
import sdk.wrapper.common_business.device_register_global.DeviceRegisterParams;
import sdk.wrapper.core.common_monitor.MonitorReporter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RNUtilModuleTest {
    private Activity page;
    private RNUtilModule util;

    private void open() throws Exception {
        Example.startWithBundles("{}");
        page = Example.openPage(Robolectric.buildActivity(Activity.class).setup().get(), "gsdk://rnpage?rctModuleName=demo&rctModule=DemoPage");
        util = Example.androidUtil(page);
    }

    private String call(String method, String request) throws Exception {
        Example.Answers answers = new Example.Answers();
        // Looks the method up by name with the (String, Callback) signature; a misspelled or
        // renamed method fails with NoSuchMethodException.
        RNUtilModule.class.getMethod(method, String.class, Callback.class).invoke(util, request, answers);
        // The answer is read right after invoke returns, so only answers delivered through the
        // callback by then are seen, and the last answer must be a String.
        return (String) answers.last();
    }

    private JSONObject json(String method, String request) throws Exception {
        return new JSONObject(call(method, request));
    }

    /**
     * Checks the shared response shape, in which code 0 means success and -1 means failure.
     */
    private static void assertAnswer(int code, String message, JSONObject answer) throws Exception {
        assertEquals(code, answer.getInt("code"));
        assertEquals(message, answer.getString("message"));
    }

    /**
     * Static fields written by the tests are put back to fixed values after each test so that
     * later tests do not see them: cnFlavor returns to true, the device params are cleared and the
     * ids become null.
     */
    @After
    public void forgetStatics() {
        FlavorUtilKt.cnFlavor = true;
        DeviceRegisterParams.params.clear();
        AppLogInfo.deviceId = RnGlobals.roleId = RnGlobals.serverId = RnGlobals.roleName = RnGlobals.friendRoleId = RnGlobals.friendUid = null;
    }

    @Test
    public void readsUserGameAndEnvFromHost() throws Exception {
        open();
        JSONObject user = json("getUserInfo", "{}");
        assertEquals("token-1", user.get("access_token"));
        assertEquals("open-1", user.get("sdk_open_id"));
        // The values come from the host fakes set up in open, for example the access token
        // "token-1".
        assertEquals("bsdkintl", user.get("channel"));

        DeviceRegisterParams.params.put("os", "android");
        AppLogInfo.deviceId = "did-1";
        JSONObject common = json("getCommonParams", "{}");
        assertEquals("android", common.get("os"));
        assertEquals("token-1", common.get("access_token"));
        assertEquals("did-1", common.get("did"));
        // With cnFlavor still true, sdk_app_id is "1781"; after the flavor and globalSdkVersion
        // changes below it becomes "1782" and sdk_version becomes "4.0.0".
        assertEquals("1781", common.get("sdk_app_id"));
        assertEquals("3.2.0", common.get("sdk_version"));
        assertEquals("2.10.0", common.get("gumiho_version"));
        assertFalse(common.getString("sdk_language").isEmpty());
        Example.game.globalSdkVersion = "4.0.0";
        FlavorUtilKt.cnFlavor = false;
        common = json("getCommonParams", "{}");
        assertEquals("1782", common.get("sdk_app_id"));
        assertEquals("4.0.0", common.get("sdk_version"));

        RnGlobals.roleId = "role-7";
        RnGlobals.serverId = "server-7";
        RnGlobals.roleName = "Hero";
        RnGlobals.friendRoleId = "role-8";
        RnGlobals.friendUid = "uid-8";
        // Each answer field mirrors one RnGlobals static set just above; snake_case keys map to
        // the camelCase globals.
        JSONObject role = json("getGameRoleAndServer", "{}");
        assertEquals("role-7", role.get("role_id"));
        assertEquals("server-7", role.get("server_id"));
        assertEquals("Hero", role.get("role_name"));
        assertEquals("role-8", role.get("friend_role_id"));
        assertEquals("uid-8", role.get("friend_uid"));

        // No secret uid is configured, so the answer holds an empty string rather than dropping
        // the key.
        assertEquals("", json("getSecretUid", "{}").get("secretUid"));
        Example.main.sdkConfig.serverRegion = 2;
        JSONObject env = json("getEnv", "{}");
        assertEquals("online", env.get("env"));
        // serverRegion is an int in the config, but it comes back as the string "2" under both
        // serverRegion and hostLoaction.
        assertEquals("2", env.get("serverRegion"));
        assertEquals("2", env.get("hostLoaction"));

        assertTrue(json("isLogin", "{}").getBoolean("is_login"));
        // Clearing the game's uniqueId is enough to make isLogin answer false.
        Example.game.uniqueId = null;
        assertFalse(json("isLogin", "{}").getBoolean("is_login"));
    }

    @Test
    public void toastAndPopOnThePage() throws Exception {
        open();
        assertAnswer(0, "toast success", json("toast", "hello"));
        // The toast is shown through the main looper, so it only appears once the looper has been
        // idled.
        shadowOf(getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertAnswer(-1, "request is empty", json("toast", ""));
        // The empty request is rejected before any toast, so the count stays at the one from
        // "hello".
        assertEquals(1, ShadowToast.shownToastCount());

        assertFalse(page.isFinishing());
        // pop finishes the hosting activity directly, and the answer arrives while it is
        // finishing.
        assertAnswer(0, "pop success", json("pop", "{}"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void eventsReachHostAndGame() throws Exception {
        open();
        AppLogTracker.events.clear();
        MonitorReporter.reports.clear();
        // eventName picks the event name, and the nested params object is passed on as a
        // JSONObject.
        assertAnswer(0, "trackEvent success", json("trackEvent", "{\"eventName\": \"rn_click\", \"params\": {\"k\": \"v\"}}"));
        assertEquals(1, AppLogTracker.events.size());
        assertEquals("rn_click", AppLogTracker.events.get(0)[0]);
        assertEquals("v", ((JSONObject) AppLogTracker.events.get(0)[1]).get("k"));

        String monitor = "{\"service_name\": \"rn_perf\", \"category\": {\"c\": 1}, \"metric\": {\"t\": 5}, \"extra_log\": {\"x\": \"y\"}}";
        assertAnswer(0, "monitor send success", json("monitorEvent", monitor));
        // The same four parts (service name, category, metric, extra log) must reach both the host
        // monitor reporter and the game's monitor fake.
        for (Object[] got : new Object[][]{MonitorReporter.reports.get(0), Example.monitor.events.get(0)}) {
            assertEquals("rn_perf", got[0]);
            assertEquals(1, ((JSONObject) got[1]).get("c"));
            assertEquals(5, ((JSONObject) got[2]).get("t"));
            assertEquals("y", ((JSONObject) got[3]).get("x"));
        }

        // Round trip: the ciphertext must differ from the input, and decrypting it must give the
        // original text back.
        String secret = json("aesEncrypt", "{\"need_encrypt_data\": \"secret text\"}").getString("encrypt_data");
        assertNotEquals("secret text", secret);
        assertEquals("secret text", json("aesDecrypt", new JSONObject().put("need_decrypt_data", secret).toString()).get("decrypt_data"));

        // params is a JSON string inside the JSON request; the test expects it to arrive parsed
        // into a map, for example item to gem.
        util.sendMessageToUnity("{\"action\": \"open_shop\", \"params\": \"{\\\"item\\\": \\\"gem\\\"}\", \"message\": \"hi\"}", new Example.Answers());
        // The Unity message is delivered through the main looper, so the looper is idled before
        // the last message is read.
        shadowOf(getMainLooper()).idle();
        UnityMessage message = Example.unity.get(Example.unity.size() - 1);
        assertEquals("open_shop", message.getAction());
        assertEquals("gem", message.getParams().get("item"));
        assertEquals("hi", message.getMessage());

        // The fake records the activity, title, URL and option Bundle; orientation stays an int
        // and from_source "rn-android" is added.
        util.openWebView("{\"title\": \"Help\", \"url\": \"https://example.com/help\", \"orientation\": 1}", new Example.Answers());
        Object[] web = Example.web.pages.get(0);
        assertSame(page, web[0]);
        assertEquals("Help", web[1]);
        assertEquals("https://example.com/help", web[2]);
        assertEquals(1, ((Bundle) web[3]).getInt("orientation"));
        assertEquals("rn-android", ((Bundle) web[3]).getString("from_source"));
    }

    @Test
    public void emulatorCheckAndAccountPanel() throws Exception {
        open();
        Example.secure.emulator = true;
        // On success isEmulator answers the bare text "true" rather than a {code, message} object,
        // so call is used instead of json.
        assertEquals("true", call("isEmulator", "{}"));
        Example.secure.failed = true;
        Example.secure.errorMessage = "no guard";
        // When the secure check fails, its error message is passed through as the -1 answer.
        assertAnswer(-1, "no guard", json("isEmulator", "{}"));
        assertAnswer(-1, "fail", json("openAccountManagementPanel", "{}"));
    }

    @Test
    public void shareAnswersWithHostResult() throws Exception {
        open();
        // The share panel id is read from rawConfig.share.panelId in the SDK config.
        Example.main.sdkConfig.rawConfig.put("share", new JSONObject().put("panelId", "panel-1"));
        String request = "{\"title\": \"Join\", \"url\": \"https://example.com/i\", \"image\": \"https://example.com/a.png\", \"desc\": \"Come\"}";
        Example.share.result = new TTShareResult(TTShareItemType.WX, 10000, "");
        // A success result with code 10000 answers a channel name taken from the item type, and
        // the panel gets the request's title, url, image and desc as title, link, thumbnail and
        // text.
        assertEquals("weixin", json("share", request).get("channel"));
        TTPanelContent panel = Example.share.panels.get(0);
        TTShareModel model = panel.shareContent;
        assertSame(page, panel.activity);
        assertEquals("panel-1", panel.panelId);
        assertEquals("Join", model.title);
        assertEquals("https://example.com/i", model.linkUrl);
        assertEquals("https://example.com/a.png", model.thumbnailUrl);
        assertEquals("Come", model.text);

        Example.share.result = new TTShareResult(TTShareItemType.QQ, 10001, "cancel");
        // On failure the answer message is the result's message followed by its code, for example
        // "cancel" plus 10001 gives "cancel10001".
        assertAnswer(-1, "cancel10001", json("share", request));
    }
}
