/*
 * Robolectric tests of bundle download and page launch. start runs the module, replaces the v2
 * package answer with the given mode and a demo-only package, passes the start's delay, expects
 * exactly one demo download, and records where the demo and common bundles land. Pages are asked
 * for through IRNService.openPage from a plain activity and then built as GReactNativeActivity,
 * and scripts reads which scripts that page's React context loaded. Kept React instances are read
 * by reflection from RnPreloader and RnBundleLoader to check that the next page takes them.
 */
package sdk.optional.rn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.react.framework.GReactNativeActivity;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.rn.RNService;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.module.rn.impl.R;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static example.Example.*;
import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BundlesTest {
    private Activity game;
    private String demo, common;

    private void start(String config, String mode) throws Exception {
        startServer();
        server.requests.clear();
        startModule(config);
        // Put after startModule but before the looper passes the delay, so the first update
        // already asks with this mode.
        server.put("gumiho/api/v2/gecko_package", "{\"code\": 0, \"data\": {\"mode\": \"" + mode + "\", \"packages\": [{\"gecko_channel_name\": \"demo\"}]}}");
        shadowOf(getMainLooper()).idleFor(2, SECONDS);
        fetched("gecko/demo.zip", 1);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        demo = RnConfig.getBundlePath() + "/demo/index.android.bundle";
        common = RnConfig.getBundlePath() + "/common/common.bundle";
    }

    private static long count(String path) {
        return server.requests.stream().filter(r -> r.path.equals(path)).count();
    }

    /**
     * Waits for at least times requests and the updater to finish, then asserts the exact count,
     * so an extra download also fails.
     */
    private static void fetched(String path, int times) throws Exception {
        await(() -> count(path) >= times);
        GeckoManager.getInstance().getUpdater().awaitIdle();
        assertEquals(times, count(path));
    }

    private static void update(boolean force) throws Exception {
        // Zeroing lastUpdateTime keeps the time limit in RnPageOpener from skipping this update.
        setStatic(RnPageOpener.class, "lastUpdateTime", 0L);
        RnPageOpener.updateGeckoPackages(force);
        shadowOf(getMainLooper()).idleFor(2, SECONDS);
    }

    /**
     * Returns the intent of the page activity started, or null when the page was refused.
     */
    private Intent open(String module) {
        Bundle bundle = new Bundle();
        bundle.putString("url", "gsdk://rnpage?rctModuleName=" + module + "&rctModule=Page");
        bundle.putString("inGameID", "lobby");
        ModuleManager.INSTANCE.getService(IRNService.class).openPage(game, bundle);
        shadowOf(getMainLooper()).idle();
        return shadowOf(game).getNextStartedActivity();
    }

    private ActivityController<GReactNativeActivity> page(String module) {
        return Robolectric.buildActivity(GReactNativeActivity.class, open(module)).setup();
    }

    private static ReactInstanceManager manager(ActivityController<?> page) {
        return ((ReactRootView) page.get().findViewById(R.id.rrv_root)).getReactInstanceManager();
    }

    private List<String> scripts(String module) {
        return manager(page(module)).getCurrentReactContext().getCatalystInstance().getLoadedScripts();
    }

    private static Object field(Object owner, String name) {
        try {
            // A Class owner reads a static field, anything else an instance field; reflection
            // errors become assertion failures.
            Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Map<?, ?> kept(Object owner, String name) {
        return (Map<?, ?>) field(owner, name);
    }

    /** The one instance kept in owner.name is the one the next page of module runs. */
    private void nextPageTakes(String module, Object owner, String name) throws Exception {
        Map<?, ?> map = kept(owner, name);
        assertEquals(1, map.size());
        Object one = map.values().iterator().next();
        // A BundleResult is compared by its manager; the new page must run that same instance, and
        // taking it must empty the map.
        assertSame(one instanceof RnBundleLoader.BundleResult ? ((RnBundleLoader.BundleResult) one).manager : one, manager(page(module)));
        assertTrue(map.isEmpty());
    }

    /**
     * count is the total number of messages so far; the last one must be error_message with this
     * code and the lobby in-game id.
     */
    private void assertError(String code, int count) {
        assertEquals(count, unity.size());
        Map<?, ?> params = unity.get(count - 1).getParams();
        assertEquals("error_message", unity.get(count - 1).getAction());
        assertEquals(code, params.get("error_code"));
        assertEquals("lobby", params.get("ingame_id"));
    }

    @Test
    public void updateDownloadsTheBundlesAPageThenRuns() throws Exception {
        start("{}", "0");
        assertTrue(new File(demo).length() > 0 && new File(common).length() > 0);
        // In mode 0 the demo page loads the common bundle first, then its own.
        assertEquals(asList(common, demo), scripts("demo"));
    }

    @Test
    public void updatesAskForTheListsOfTheirModeAndNotTooOften() throws Exception {
        start("{}", "2");
        assertEquals(2, RnConfig.bundleState);
        // An update has run once lastUpdateTime is set; a forced update right after queues no
        // further task.
        await(() -> (long) field(RnPageOpener.class, "lastUpdateTime") != 0);
        RnPageOpener.updateGeckoPackages(true);
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
        // An unforced update downloads demo again without asking the common list; a forced one
        // asks it again.
        update(false);
        fetched("gecko/demo.zip", 2);
        assertEquals(1, count("gumiho/api/v1/front/common"));
        update(true);
        fetched("gecko/demo.zip", 3);
        assertEquals(2, count("gumiho/api/v1/front/common"));
    }

    @Test
    public void badBundlesAreReportedAndFetchedAgain() throws Exception {
        start("{}", "0");
        await(() -> RNService.kvConfig.containsKey("rn_version_range"));
        File version = new File(RnConfig.getBundlePath(), "demo/version");
        // 2.5.0 lies above the 2.0.0 maximum, so the page is refused with 1001, and after 1 s the
        // package is fetched again and the version restored.
        Files.writeString(version.toPath(), "2.5.0");
        assertNull(open("demo"));
        assertError("1001", 1);
        shadowOf(getMainLooper()).idleFor(1, SECONDS);
        fetched("gecko/demo.zip", 2);
        assertEquals("1.2.0", Files.readString(version.toPath()));
        // An empty bundle file is refused with 2001 and fetched again the same way.
        Files.writeString(new File(demo).toPath(), "");
        assertNull(open("demo"));
        assertError("2001", 2);
        shadowOf(getMainLooper()).idleFor(1, SECONDS);
        fetched("gecko/demo.zip", 3);
        assertTrue(new File(demo).length() > 0);
    }

    @Test
    public void pagesRunBuiltInOrDownloadedBundlesByOpenType() throws Exception {
        start("{}", "0");
        // builtin runs its asset bundle alone until commonBundleFirst puts the common asset before
        // it.
        assertEquals(asList("assets://builtin.bundle"), scripts("builtin"));
        RnConfig.commonBundleFirst = true;
        assertEquals(asList("assets://common.bundle", "assets://builtin.bundle"), scripts("builtin"));
        // With bundleState 2, or with directLoad off, the demo page loads only its own bundle.
        RnConfig.bundleState = 2;
        assertEquals(asList(demo), scripts("demo"));
        RnConfig.bundleState = 0;
        RnConfig.directLoad = false;
        assertEquals(asList(demo), scripts("demo"));
    }

    @Test
    public void keptInstancesServeTheNextPage() throws Exception {
        // With preloading on and bundleState 2, closing a page leaves one instance in RnPreloader;
        // with bundleState 0 it goes to RnBundleLoader's commonBundles, and selectBundle keeps one
        // the same way.
        RuntimeEnvironment.setQualifiers("+land");
        start("{\"preload_common\": true, \"preload_business\": true}", "0");
        RnConfig.bundleState = 2;
        page("demo").destroy();
        nextPageTakes("demo", RnPreloader.getInstance(), "instances");
        RnConfig.setBundleNames(new ArrayList<>(asList("demo")));
        RnConfig.selectBundle("demo");
        nextPageTakes("demo", RnPreloader.getInstance(), "instances");
        RnConfig.bundleState = 0;
        page("demo").destroy();
        nextPageTakes("demo", RnBundleLoader.class, "commonBundles");
        RnConfig.setCurrentBundle("demo");
        RnConfig.setBundleNames(new ArrayList<>(asList("demo")));
        RnConfig.selectBundle("demo");
        nextPageTakes("demo", RnBundleLoader.class, "commonBundles");
        RnConfig.commonBundleFirst = true;
        page("builtin").destroy();
        nextPageTakes("builtin", RnBundleLoader.class, "commonBundles");
    }
}
