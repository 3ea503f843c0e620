/*
 * Host side of the module tests and a runnable walk-through. startServer starts one StubServer
 * while the static field is null and re-puts default answers on every call; registerServices
 * empties ModuleManager and registers new service objects kept in static fields; startModule
 * combines both with freshProcess before Lifecycle.onInit, then collects messages sent to the
 * game. Asynchronous work is waited on by await, which polls the main looper. openPage and
 * androidUtil reach the native module of a launched page, and run chains all of these steps,
 * printing results.
 */
package example;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.react.framework.GReactNativeActivity;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.RetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.GameSdkConfigService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.MainInternalService;
import com.bytedance.ttgame.main.internal.SdkConfig;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.main.internal.sdkmonitor.SdkMonitorLogService;
import com.bytedance.ttgame.module.crash.api.CrashService;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.gpm.api.GPMMonitorService;
import com.bytedance.ttgame.module.gpm.api.IGPMMonitorService;
import com.bytedance.ttgame.module.rn.Lifecycle;
import com.bytedance.ttgame.module.rn.RNUtilModule;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.module.rn.api.model.UnityMessage;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.secure.api.SecureService;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.ShareService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.api.WebViewService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.server.StubServer;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.bytedance.ttgame.module.rn.impl.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sdk.optional.rn.GeckoManager;
import sdk.optional.rn.RnBundleLoader;
import sdk.optional.rn.RnConfig;
import sdk.optional.rn.RnPreloader;
import sdk.optional.rn.RnGlobals;
import sdk.optional.rn.RnPageOpener;
import sdk.optional.rn.UnityMessageBridge;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as the game and the SDK framework play it: the server stand-in, the SDK services, the module's
 * start, a page opened by URL, and the page's JS calling AndroidUtil. Run: see README.md. The tests share its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Created once and reused by all later calls; tests read server.requests and override answers
     * with put.
     */
    public static StubServer server;
    /**
     * Each registerServices call replaces these objects, so a test must read them after its latest
     * registration.
     */
    public static MainInternalService main;
    public static GameSdkConfigService game;
    public static SecureService secure;
    public static ShareService share;
    public static WebViewService web;
    public static CrashService crash;
    public static GPMMonitorService gpm;
    public static SdkMonitorLogService monitor;
    /**
     * Filled by the UnityMessageBridge listener set in startModule and cleared on each start.
     */
    public static final List<UnityMessage> unity = new ArrayList<>();

    /** The game's servers: the activity server's answers and the bundle packages. */
    public static void startServer() throws Exception {
        // Only the first call creates the server and the packages; later calls just point the SDK
        // at it and put back the default answers, undoing any test overrides.
        if (server == null) {
            File root = Files.createTempDirectory("server").toFile();
            server = new StubServer(root);
            server.start();
            new File(root, "gecko").mkdirs();
            zip(new File(root, "gecko/common.zip"), "common.bundle", "var common = 1;");
            // demo.zip carries a version file of 1.2.0, inside the 1.0.0 to 2.0.0 range that the
            // config answer gives for demo.
            zip(new File(root, "gecko/demo.zip"), "index.android.bundle", "AppRegistry.registerComponent('DemoPage');", "version", "1.2.0");
        }
        ChannelConstants.GSDK_SERVER_URL = server.getUrl();
        server.put("gumiho/api/v1/config/get", "{\"memCollectEnable\": true, \"rn_version_range\": {\"demo\": {\"min\": \"1.0.0\", \"max\": \"2.0.0\"}}}");
        server.put("grelationship/api/v1/invitation/code/regexp", "{\"data\": {\"regexp\": \"GS[0-9A-Z]{6}\"}}");
        server.put("gumiho/api/v1/front/common", "{\"code\": 0, \"data\": {\"geckoCommonChannelName\": \"common\"}}");
        server.put("gumiho/api/v2/gecko_package", "{\"code\": 0, \"data\": {\"mode\": \"0\", \"packages\": [{\"gecko_channel_name\": \"demo\", \"preload\": 1, \"package_type\": 0}]}}");
        server.put("gumiho/api/v1/activity/list", "{\"code\": 0, \"data\": [{\"gecko_channel_name\": \"demo\"}]}");
    }

    /**
     * Arguments come in pairs of entry name then text; each pair becomes one UTF-8 entry.
     */
    static void zip(File file, String... nameAndText) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                out.putNextEntry(new ZipEntry(nameAndText[i]));
                out.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The SDK services the module calls, registered as the framework does. */
    public static void registerServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first drops services from a previous test; IRNService is not registered here,
        // and the start tests expect onInit to register RNService.
        ModuleManager.INSTANCE.clear();
        SdkConfig config = new SdkConfig();
        // appId 1128 and deviceId device-1 are the values the request queries are checked for.
        config.appId = "1128";
        config.channelOp = "bsdkintl";
        config.serverRegion = 10;
        main = new MainInternalService(app, config);
        main.env = "online";
        main.deviceId = "device-1";
        game = new GameSdkConfigService();
        game.sdkVersion = "3.2.0";
        game.accessToken = "token-1";
        game.uniqueId = "open-1";
        game.roleId = "role-1";
        game.serverId = "server-1";
        secure = new SecureService();
        share = new ShareService();
        web = new WebViewService();
        crash = new CrashService();
        gpm = new GPMMonitorService();
        monitor = new SdkMonitorLogService();
        ModuleManager.INSTANCE.registerService(IMainInternalService.class, main);
        ModuleManager.INSTANCE.registerService(IGameSdkConfigService.class, game);
        ModuleManager.INSTANCE.registerService(ISecureService.class, secure);
        ModuleManager.INSTANCE.registerService(IShareService.class, share);
        ModuleManager.INSTANCE.registerService(IWebViewService.class, web);
        ModuleManager.INSTANCE.registerService(ICrashService.class, crash);
        ModuleManager.INSTANCE.registerService(IGPMMonitorService.class, gpm);
        ModuleManager.INSTANCE.registerService(ISdkMonitorLogService.class, monitor);
        ModuleManager.INSTANCE.registerService(IRetrofitService.class, new RetrofitService());
    }

    /** The framework starts the module; the game listens for its messages. */
    public static void startModule(String moduleConfig) throws Exception {
        startServer();
        registerServices();
        freshProcess();
        // freshProcess runs before onInit so the start does not find bundle state from an earlier
        // start.
        new Lifecycle().onInit(new game.base.SubModuleContext(RuntimeEnvironment.getApplication(), new JSONObject(moduleConfig)));
        // The list is cleared and the listener set only after onInit returns.
        unity.clear();
        UnityMessageBridge.setListener(unity::add);
    }

    /** Each test runs in a new app folder: forget what a previous start kept in static state. */
    static void freshProcess() throws Exception {
        RnConfig.bundlePath = null;
        setStatic(GeckoManager.class, "instance", null);
        setStatic(RnPageOpener.class, "lastUpdateTime", 0L);
        setStatic(RnPageOpener.class, "geckoUpdated", false);
        setStatic(RnPreloader.class, "instance", null);
        setStatic(RnConfig.class, "currentBundle", "");
        RnConfig.bundleState = 0;
        // commonBundles is emptied in place rather than replaced.
        Field kept = RnBundleLoader.class.getDeclaredField("commonBundles");
        kept.setAccessible(true);
        ((Map<?, ?>) kept.get(null)).clear();
    }

    /**
     * Sets a static field by reflection, private ones included; the null target means static.
     */
    public static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the module and waits for its first bundle update: the posted 2 s delay, the lists, the downloads. */
    public static void startWithBundles(String moduleConfig) throws Exception {
        BooleanSupplier downloaded = () -> server.requests.stream().anyMatch(r -> r.path.equals("gecko/demo.zip"));
        startServer();
        // Clearing first means downloaded only sees this start's requests.
        server.requests.clear();
        startModule(moduleConfig);
        // Advances the looper 3 s, past the 2 s delay the start posts before its first update.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        await(downloaded);
        // The demo download being recorded does not mean it is unpacked, so this waits for the
        // updater to go idle.
        GeckoManager.getInstance().getUpdater().awaitIdle();
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    public static void await(BooleanSupplier condition) throws Exception {
        // Up to 250 rounds of idling plus 20 ms sleep, about 5 s; it returns quietly if the
        // condition never holds, leaving the failure to the caller's assertion.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Opens a page by URL from the game's activity and starts the page activity that was asked for. */
    public static Activity openPage(Activity game, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The inGameID lobby is what error messages sent to the game carry back as ingame_id.
        bundle.putString("inGameID", "lobby");
        ModuleManager.INSTANCE.getService(IRNService.class).openPage(game, bundle);
        // Runs the posted start so getNextStartedActivity sees it; when no page activity was
        // started the next intent is null.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(GReactNativeActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** The AndroidUtil module that the page's React context holds. */
    public static RNUtilModule androidUtil(Activity page) {
        ReactRootView root = page.findViewById(R.id.rrv_root);
        return root.getReactInstanceManager().getCurrentReactContext().getNativeModule(RNUtilModule.class);
    }

    /** A JS callback that keeps its answers. */
    public static class Answers implements Callback {
        public final List<Object> list = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            // One argument is stored as itself, several as the whole array.
            list.add(args.length == 1 ? args[0] : args);
        }

        public Object last() throws Exception {
            await(() -> !list.isEmpty());
            // Waits for an answer and returns null if none came in time.
            return list.isEmpty() ? null : list.get(list.size() - 1);
        }
    }

    @Test
    public void run() throws Exception {
        startWithBundles("{\"invite_on\": true}");
        RnGlobals.roleId = "role-1";
        RnGlobals.serverId = "server-1";
        RnGlobals.roleName = "Hero";
        System.out.println("server was asked: " + server.requests.size() + " requests");

        Activity gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // rctModuleParams is URL-encoded JSON holding a title.
        Activity page = openPage(gameActivity, "gsdk://rnpage?rctModuleName=demo&rctModule=DemoPage&rctModuleParams=%7B%22title%22%3A%22hi%22%7D");
        RNUtilModule util = androidUtil(page);
        for (String method : new String[]{"getUserInfo", "getCommonParams", "getGameRoleAndServer", "isLogin", "getEnv", "isEmulator"}) {
            Answers answers = new Answers();
            // Each getter is called by reflection with an empty JSON object and its own callback.
            RNUtilModule.class.getMethod(method, String.class, Callback.class).invoke(util, "{}", answers);
            System.out.println(method + " -> " + answers.last());
        }
        Answers encrypted = new Answers();
        util.aesEncrypt("{\"need_encrypt_data\": \"secret\"}", encrypted);
        System.out.println("aesEncrypt -> " + encrypted.last());
        Answers request = new Answers();
        util.getRequest("{\"url\": \"" + server.getUrl() + "gumiho/api/v1/front/common\", \"type\": \"get\"}", request);
        System.out.println("getRequest -> " + request.last());
        // params is a JSON string nested inside the JSON; idling the looper delivers the message
        // to the listener.
        util.sendMessageToUnity("{\"action\": \"open_shop\", \"params\": \"{\\\"item\\\": \\\"gem\\\"}\"}", new Answers());
        shadowOf(Looper.getMainLooper()).idle();
        util.openWebView("{\"title\": \"Help\", \"url\": \"https://h5.example/help\", \"orientation\": 1}", new Answers());
        System.out.println("web view was asked for: " + web.pages.get(0)[2]);
        for (UnityMessage message : unity) {
            System.out.println("unity got: " + message.getAction() + " " + message.getParams());
        }
        System.out.println("app log got " + main.logs.size() + " events, e.g. " + main.logs.get(0)[0]);
    }
}
