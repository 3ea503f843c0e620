/*
 * Robolectric tests of the module's start through Lifecycle.onInit and of the network paths that
 * follow it: the key-value config fetch, JS getRequest calls through RNUtilModule, the invite-code
 * pattern fetch matched against clipboard text, the invite route filling RnGlobals, memory logging
 * gated by the config, and GeckoBundleFetcher's three list requests. Setup comes from Example's
 * static helpers, and each check reads what StubServer recorded in server.requests. Asynchronous
 * answers are awaited by polling the main looper. Tests overwrite RnConfig flags and server
 * answers, and restore puts the defaults back after each test.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.network.Retrofit;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.module.rn.smartrouter.InviteBindMgr;
import com.bytedance.ttgame.module.rn.smartrouter.InviteRouter;
import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils;
import com.bytedance.ttgame.server.StubServer.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import game.base.SubModuleContext;
import sdk.optional.rn.*;

import static example.Example.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartAndNetworkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Path of the key-value config request; startServer answers it with memCollectEnable true, and
     * tests read its last query or overwrite the answer.
     */
    private static final String KV = "gumiho/api/v1/config/get";

    @After
    public void restore() throws Exception {
        // These statics and the server answers are changed by tests; startServer reuses the
        // running server and only re-puts the default answers.
        RnConfig.bundleState = 0;
        RnConfig.enabled = RnConfig.directLoad = true;
        RnConfig.debug = false;
        startServer();
    }

    /**
     * Re-runs onInit with new services but skips Example.freshProcess and the message listener, so
     * bundle state from the earlier start stays in place.
     */
    private void init(String config, boolean emulator) throws Exception {
        registerServices();
        secure.emulator = emulator;
        // Starts from an empty map, so waiting for it to be non-empty waits for this start's own
        // config fetch.
        RNService.kvConfig = new HashMap<>();
        new Lifecycle().onInit(new SubModuleContext(app, new JSONObject(config)));
    }

    private void clip(String text) {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("t", text));
    }

    /**
     * Scans every recorded request and keeps overwriting the match, so the most recent request on
     * that exact path wins; null if none was made.
     */
    private static Request last(String path) {
        Request found = null;
        for (Request r : server.requests) if (r.path.equals(path)) found = r;
        return found;
    }

    // and no network callback is running
    private static void settle(BooleanSupplier done) throws Exception {
        // Retrofit's private static EXECUTOR runs the network callbacks; waiting on the condition
        // alone could return while a callback is still writing state that the next assertion
        // reads.
        Field f = Retrofit.class.getDeclaredField("EXECUTOR");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
        await(() -> done.getAsBoolean() && pool.getActiveCount() == 0);
    }

    /**
     * Sends one JSON request string to getRequest and returns the callback's last answer, or null
     * if none arrived within Example.await's limit.
     */
    private static Object js(RNUtilModule util, String request) throws Exception {
        Answers answers = new Answers();
        util.getRequest(request, answers);
        return answers.last();
    }

    @Test
    public void startSetsTheModuleGoing() throws Exception {
        startServer();
        // Module config turns RN off, direct loading off and debug on; the emulator flag set on
        // the secure service should come back from getIsEmulator as 1.
        init("{\"rn_enabled\": false, \"direct_load\": false, \"debug\": true, \"version_tag\": \"v9\"}", true);
        assertTrue(ModuleManager.INSTANCE.getService(IRNService.class) instanceof RNService);
        assertTrue(main.logs.stream().anyMatch(l -> "jw_sdk_init".equals(l[0])));
        assertEquals(1, RNService.getIsEmulator());
        assertTrue(RnConfig.debug && !RnConfig.enabled && !RnConfig.directLoad);
        assertEquals("v9", RnConfig.versionTag);
        // The config fetch is asynchronous; once the map is filled, memCollectEnable from
        // startServer's answer is readable through BundleUtils.
        await(() -> !RNService.kvConfig.isEmpty());
        assertEquals(true, BundleUtils.getValue("memCollectEnable"));
        String query = last(KV).query;
        // app_id 1128 and device_id device-1 come from the SdkConfig and MainInternalService
        // values set in registerServices.
        assertTrue(query, query.contains("app_id=1128") && query.contains("device_id=device-1") && query.contains("aes_token="));
    }

    @Test
    public void getRequestFromJs() throws Exception {
        startModule("{}");
        server.put("rn/echo", "{\"ok\": 1}");
        // A common bundle file is written under the bundle path so preloadBundle has a script to
        // load; the AndroidUtil module is then taken from that bundle's React context.
        File dir = new File(RnConfig.getBundlePath(), "common");
        dir.mkdirs();
        Files.write(new File(dir, "common.bundle").toPath(), "var c = 1;".getBytes());
        RnBundleLoader.preloadBundle(app, 1, true);
        RNUtilModule util = RnBundleLoader.getLoadedBundle(app, 1, true).manager.getCurrentReactContext().getNativeModule(RNUtilModule.class);
        // Shared request prefix: the param value "b c" shows the encoding each type uses, with +
        // in query and form bodies and a literal space in JSON.
        String url = "{\"url\": \"" + server.getUrl() + "rn/echo?q=0\", \"params\": {\"a\": \"b c\"}, \"headers\": {\"X-Game\": \"g1\"}, ";

        // Lower-case "get" is accepted; the params follow the URL's own q=0, then the common
        // params such as app_id are appended.
        assertEquals("{\"ok\": 1}", js(util, url + "\"type\": \"get\"}"));
        Request get = last("rn/echo");
        assertEquals("GET", get.method);
        assertTrue(get.query, get.query.startsWith("q=0&a=b+c&") && get.query.contains("app_id=1128"));
        // Header names are read back from the recorded request in lower case.
        assertEquals("g1", get.headers.get("x-game"));

        // Upper-case "POST" without isJson sends only the params as a form body; the common params
        // are not in the body.
        assertEquals("{\"ok\": 1}", js(util, url + "\"type\": \"POST\"}"));
        Request form = last("rn/echo");
        assertEquals("POST", form.method);
        assertEquals("a=b+c", form.body);
        assertEquals("application/x-www-form-urlencoded", form.headers.get("content-type"));

        // isJson given as the string "1" switches the body to JSON with a JSON content type.
        assertEquals("{\"ok\": 1}", js(util, url + "\"type\": \"post\", \"isJson\": \"1\"}"));
        Request json = last("rn/echo");
        assertEquals("{\"a\":\"b c\"}", json.body);
        assertTrue(json.headers.get("content-type").startsWith("application/json"));

        String error = "{\"code\":-1,\"message\":\"network request error\"}";
        // A path with no put answer and a refused connection on port 1 both give the same code -1
        // network error.
        assertEquals(error, js(util, "{\"url\": \"" + server.getUrl() + "rn/missing\", \"type\": \"get\"}"));
        assertEquals(error, js(util, "{\"url\": \"http://127.0.0.1:1/x\", \"type\": \"post\"}"));
        String empty = "{\"code\":-1,\"message\":\"request is empty\"}";
        // An empty string and text that is not JSON both give the "request is empty" answer.
        assertEquals(empty, js(util, ""));
        assertEquals(empty, js(util, "not json"));
    }

    @Test
    public void inviteCodeFromClipboard() throws Exception {
        RnGlobals.setInvitationCode(null);
        // The clipboard is filled before the start with invite_on, so the startup pattern fetch
        // (GS plus six digits or capitals) finds GSAB12CD inside the text.
        clip("join me: GSAB12CD now");
        startModule("{\"invite_on\": true}");
        await(() -> RnGlobals.getInvitationCode() != null);
        assertEquals("GSAB12CD", RnGlobals.getInvitationCode());
        // With the cached pattern cleared, getRegexp still yields the same pattern the server
        // gives.
        setStatic(RnGlobals.class, "regexp", null);
        assertEquals("GS[0-9A-Z]{6}", RnGlobals.getRegexp());

        RnGlobals.setInvitationCode(null);
        // GS12 has only two digits, so GS[0-9]{3} finds nothing and the code stays null.
        fetchRegexp("no code: GS12", "GS[0-9]{3}");
        assertNull(RnGlobals.getInvitationCode());
        // After a restart without invite_on, even GS123, which GS[0-9]{2} matches, leaves the code
        // unset.
        init("{}", false);
        fetchRegexp("GS123", "GS[0-9]{2}");
        assertNull(RnGlobals.getInvitationCode());
    }

    /**
     * Clipboard first, then the server answer, then the fetch; settle waits until the pattern is
     * stored and no callback is running, so any code that callback would set is already visible.
     */
    private void fetchRegexp(String clipText, String pattern) throws Exception {
        clip(clipText);
        server.put("grelationship/api/v1/invitation/code/regexp", "{\"data\": {\"regexp\": \"" + pattern + "\"}}");
        RegexpConfig.fetchRegexp();
        settle(() -> pattern.equals(RnGlobals.getRegexp()));
    }

    @Test
    public void inviteRouteFillsGlobals() throws Exception {
        // The open-id extra is AES-encrypted with AesCbcUtils; the check expects the globals to
        // hold it decrypted as o9, and the other extras as given.
        Intent intent = new Intent().putExtra("host_gsdk_open_id", AesCbcUtils.encrypt("o9"))
                .putExtra("host_server_id", "s9").putExtra("host_role_id", "r9").putExtra("activity_id", "a9")
                .putExtra("page_id", "p9").putExtra("invitation_code", "c9");
        InviteRouter router = new InviteRouter();
        router.setRoute(InviteBindMgr.class.getName(), intent);
        router.a(app);
        assertEquals("o9 s9 r9 a9 p9 c9", String.join(" ", RnGlobals.hostOpenId, RnGlobals.hostServerId,
                RnGlobals.hostRoleId, RnGlobals.activityId, RnGlobals.pageId, RnGlobals.getInvitationCode()));
        // A route naming a class that does not exist must leave the globals from the first route
        // unchanged.
        router.setRoute("no.such.Bind", new Intent().putExtra("host_server_id", "other"));
        router.a(app);
        assertEquals("s9", RnGlobals.hostServerId);
    }

    @Test
    public void memoryMonitorFollowsKvConfig() throws Exception {
        // Reflection marks the monitor initialized with collection off and lastMemLogTime 0, so
        // only the fetched config can turn collection on and the first log is not held back by
        // time.
        setStatic(MemoryMonitor.class, "initialized", true);
        setStatic(MemoryMonitor.class, "memCollectEnabled", false);
        setStatic(MemoryMonitor.class, "lastMemLogTime", 0L);
        startModule("{}");
        // logMemoryUsage is retried while polling because collection turns on only after the
        // config answer with memCollectEnable true arrives.
        await(() -> {
            RnEnvironment.getInstance().logMemoryUsage();
            return gpm.memoryUsageLogs > 0;
        });
        // A second call right after the first adds no log, since lastMemLogTime is now recent.
        RnEnvironment.getInstance().logMemoryUsage();
        assertEquals(1, gpm.memoryUsageLogs);

        server.put(KV, "{\"memCollectEnable\": false}");
        // init registers a new GPMMonitorService whose counter starts at 0; settle waits until the
        // config key is stored and its callback is done.
        init("{}", false);
        settle(() -> RNService.kvConfig.containsKey("memCollectEnable"));
        // Resetting the time again means the zero count below comes from memCollectEnable false,
        // not from time limits.
        setStatic(MemoryMonitor.class, "lastMemLogTime", 0L);
        RnEnvironment.getInstance().logMemoryUsage();
        assertEquals(0, gpm.memoryUsageLogs);
    }

    @Test
    public void geckoFetcherListsChannels() throws Exception {
        startModule("{}");
        GeckoBundleFetcher fetcher = new GeckoBundleFetcher();
        // 0, 1 and 2 pick the common, activity and v2 lists; the default answers name common and
        // demo.
        assertEquals("[common]", fetch(fetcher, 0));
        assertEquals("[demo]", fetch(fetcher, 1));
        server.put("gumiho/api/v2/gecko_package", "{\"code\": 0, \"data\": {\"mode\": \"2\", \"packages\": ["
                + "{\"gecko_channel_name\": \"a\", \"preload\": 1}, {\"gecko_channel_name\": \"b\", \"preload\": 0}]}}");
        // With mode "2" both packages are listed and bundleState becomes 2, while only the channel
        // with preload 1 goes into RnEnvironment's preloadChannels.
        assertEquals("[a, b]", fetch(fetcher, 2));
        assertEquals(2, RnConfig.bundleState);
        Field preload = RnEnvironment.class.getDeclaredField("preloadChannels");
        preload.setAccessible(true);
        assertEquals("[a]", preload.get(RnEnvironment.getInstance()).toString());
        // Non-JSON text, code 1 on any of the three lists, and code 0 without data all end in the
        // error callback.
        server.put("gumiho/api/v1/front/common", "oops");
        assertTrue(fetch(fetcher, 0).startsWith("error "));
        String[] lists = {"gumiho/api/v1/front/common", "gumiho/api/v1/activity/list", "gumiho/api/v2/gecko_package"};
        for (int which = 0; which < 3; which++) {
            server.put(lists[which], "{\"code\": 1}");
            assertTrue(fetch(fetcher, which).startsWith("error "));
        }
        server.put(lists[0], "{\"code\": 0}");
        assertTrue(fetch(fetcher, 0).startsWith("error "));
    }

    /**
     * Both callback paths yield a String, errors with an "error " prefix; any which other than 0
     * or 1 calls the v2 list.
     */
    private static String fetch(GeckoBundleFetcher fetcher, int which) throws Exception {
        Answers answers = new Answers();
        BundleFetcher.BundleCallback callback = new BundleFetcher.BundleCallback() {
            public void onBundles(List<String> channels) {
                answers.invoke(channels.toString());
            }

            public void onError(String msg) {
                answers.invoke("error " + msg);
            }
        };
        if (which == 0) fetcher.fetchCommonBundle(callback);
        else if (which == 1) fetcher.fetchActivityBundle(callback);
        else fetcher.fetchActivityBundleV2(callback);
        return (String) answers.last();
    }
}
