/*
 * Robolectric tests of the ZG ad path and the server's frequency rules, run against a stub backend
 * on a fresh-install state. setUp starts the backend, resets mediation and ZG statics, and records
 * each data-collection event as its name and package, which tests poll with until. Most tests push
 * ZGRecord lists through RecordsFilterCallback into a ZG loader, idle the main looper, then fetch
 * materials through bbase.carrack(). The policy and function-config tests change server data and
 * check that serve() then yields null. Helpers build records, fake installs and an APK copied from
 * the build's resources.
 */
package com.eldedor.android.mediation;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.daltedex.business.bbase;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.Repository;
import com.eldedor.android.mediation.impl.zg.monitor.AppIconCache;
import com.eldedor.android.mediation.impl.zg.monitor.ZGRecord;
import com.eldedor.android.mediation.impl.zg.monitor.ZGSDK;
import com.eldedor.android.mediation.impl.zg.monitor.ZGUtils;
import com.eldedor.android.mediation.impl.zhuiguang.MaterialLoaderHolder;
import com.eldedor.android.mediation.impl.zhuiguang.RecordsFilterCallback;
import com.eldedor.android.mediation.impl.zhuiguang.TemplateConfig;
import com.eldedor.android.mediation.impl.zhuiguang.ZGLoader;
import com.eldedor.android.mediation.impl.zhuiguang.ZGPlatform;
import com.eldedor.android.mediation.sdk.LoaderConfig;
import com.eldedor.android.mediation.sdk.MediationManager;
import com.game.matrix_moneyball.FirstRun;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.Waits;
import com.tool.account.AccountUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZgAndPolicyTest {
    /**
     * Waits for the background work each test set going, then clears in-memory state, so nothing
     * leaks into the next test.
     */
    @Rule
    public final TestRule settles = FreshInstall.settles();

    /**
     * Source id of the ZG tu; record() stamps every record with it, and the server JSON uses it as
     * a key in string form.
     */
    private static final int ZG_TU = 118889;
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    /**
     * A thread-safe list, as the hook that fills it is called from whatever thread reports the
     * event while until() reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = FreshInstall.start();
        assertTrue(AccountUtil.validateCookie());
        app = RuntimeEnvironment.getApplication();
        // The framework's clock (DateUtils.isToday) on the real time the app's code reads.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // A new process: no mediation, ZG or trace SDK started yet.
        FreshInstall.resetMediation();
        // Static fields outlive a Robolectric test, so the stored context and the initialized flag
        // are cleared to let ZGSDK.initialize and platform start-up run again here.
        ReflectionHelpers.setStaticField(ZGSDK.class, "mContext", null);
        ReflectionHelpers.setStaticField(ZGPlatform.class, "initialized", false);
        // Each event is stored as its name, a space and the data's package value, for example
        // "zg_ad_clicked com.example.game", the form the tests look for.
        MediationManager.sDataCollect = (name, data) -> events.add(name + " " + data.get("package"));
    }

    @Test
    public void downloadAdOfAKsMaterialIsTrackedAndItsDownloadAndInstallFollowed() throws Exception {
        // The SDK is started directly, without mediation, so only ZG's tracking and monitoring are
        // in play.
        ZGSDK.initialize(app);
        // As KsRewardVideoMaterial reports a click, with the markup its KsAdmUtils reads.
        Object ksAdm = new JSONArray("[{\"\":[{\"\":{\"\":\"com.example.game\"}}]}]");
        Repository.getZGApi().trackAppAd(1002320, 0, 109, "11002320", 0, 0, null, null, ksAdm, null, true, 10.0);
        until("the click event", () -> events.contains("zg_ad_clicked com.example.game"));

        // The table and column names are hidden (""), so the record is not stored: nothing to read.
        AtomicReference<Object> answer = new AtomicReference<>("none");
        // The callback answers later, so the reference starts on the marker "none" and until()
        // waits for it to change; null is then a real answer, distinct from no answer yet.
        ZGSDK.queryAllAvailableRecord(records -> {
            answer.set(records);
            return Unit.INSTANCE;
        });
        until("the answer", () -> !"none".equals(answer.get()));
        assertNull(answer.get());

        // The package is registered first, so it is already known to the package manager when the
        // broadcast is handled.
        install("com.example.game", false);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        until("the installed event", () -> events.contains("zg_ad_installed com.example.game"));

        // An SDK finishes a download in the watched directory.
        File apk = appApk("partial.tmp");
        // An atomic move makes the file appear at once under its final name, as a finished
        // download would; the event names the package read from the APK,
        // com.game.matrix_moneyball, not the clicked one.
        Files.move(apk.toPath(), new File(app.getExternalFilesDir(null), "game.apk").toPath(), StandardCopyOption.ATOMIC_MOVE);
        until("the downloaded event", () -> events.contains("zg_ad_downloaded com.game.matrix_moneyball"));
    }

    @Test
    public void zgTuServesTheRecordItsFilterKeepsAndSkipsTheOneItDrops() {
        startMediation();
        // ZgAdHolder.fetchAd's first tu: the records come from the database, which keeps none.
        assertEquals("failed", request(ZG_TU));

        // What the database would answer, through ZGLoader's own filter.
        ZGRecord dropped = record("com.example.gone", false, false, 0, 0, 0, 0, "");
        // kept is installed and not opened; dropped has no install, no download time and no APK
        // path.
        ZGRecord kept = installedRecord("com.example.kept");
        // Invoking the callback by hand stands in for the database's answer; the idle that follows
        // runs the main-looper work before the tu is read.
        new RecordsFilterCallback(zgLoader(), app, new ArrayList<>(), 1).invoke(Arrays.asList(dropped, kept));
        shadowOf(Looper.getMainLooper()).idle();

        // One material comes from the kept record, and the second fetch returning null shows the
        // tu held just that one.
        IEmbeddedMaterial material = bbase.carrack().fetchEmbeddedMaterial(ZG_TU);
        assertEquals("com.example.kept", material.getDescription());
        assertNull(bbase.carrack().fetchEmbeddedMaterial(ZG_TU));
    }

    @Test
    public void functionConfigFromTheServerStopsTheZgTuAfterAnImpression() throws Exception {
        startMediation();
        // The marker on ZG's worker lets the start-up work queued there by mediation run before
        // the first show.
        drainZgWorker();
        showOne();
        // Before any rules, a record is still served after an impression, so the null below comes
        // from the new config.
        assertNotNull("no rules yet", serve());

        // Hidden keys: a rule's key is also its limits and intervals (118889 s between impressions).
        server.setData("ad_function_config", "{\"118889\": {\"\": [{\"\": \"118889\"}]}}");
        // tryRefresh pulls the config just set on the server for this tu; the impression already
        // counted then makes the next serve() return null.
        new TemplateConfig(ZG_TU).tryRefresh();
        assertNull(serve());
    }

    @Test
    public void policyFromTheServerLimitsTheShowsOfASource() {
        // The policy is on the server before mediation starts, so the fetch that the request
        // triggers already reads it.
        server.setData("ad_policy", "{\"118889\": {\"\": 2}}");
        startMediation();
        request(ZG_TU); // a request fetches the policy when due
        // A positive stored update time shows the policy was fetched and saved.
        until("the policy", () -> app.getSharedPreferences("mediation_settings", 0).getLong("policy_update_time", 0) > 0);

        // With the value 2 in the policy, two shows go through and the third serve() is refused.
        showOne();
        showOne();
        assertNull(serve());
    }

    @Test
    public void filterKeepsRecentInstallsOpensAndDownloadsAndFreezesAppsLaunchedElsewhere() throws Exception {
        startMediation();
        // Times are relative to now: stale installed six days ago, launched an hour ago, opened
        // last opened a day ago, today last opened now.
        long now = System.currentTimeMillis();
        File apk = appApk("waiting.apk");
        // launched and stale are not in the stopped state, so their apps have run; opened and
        // today are still stopped.
        install("com.example.launched", false);
        install("com.example.stale", false);
        install("com.example.opened", true);
        install("com.example.today", true);
        List<ZGRecord> records = Arrays.asList(
                installedRecord("com.example.done"),
                record("com.example.stale", true, false, now - 7 * DAY, now - 6 * DAY, 0, 0, ""),
                record("com.example.launched", true, false, now - 2 * HOUR, now - HOUR, 0, 0, ""),
                record("com.example.opened", true, true, now - 3 * DAY, now - 3 * DAY, now - 2 * DAY, now - DAY, ""),
                record("com.example.today", true, true, now - 3 * DAY, now - 3 * DAY, now - 2 * DAY, now, ""),
                record("com.example.waiting", false, false, now - HOUR, 0, 0, 0, apk.getPath()),
                record("com.example.gone", false, false, now - HOUR, 0, 0, 0, apk.getPath() + ".gone"));
        assertTrue(ZGPlatform.Companion.isPlatformReady());

        // The loader is built on its own, not taken from mediation, and RenderLoader wraps it so
        // the filter's results can be read from cache.ads.
        ZGLoader loader = (ZGLoader) MaterialLoaderHolder.INSTANCE.getLoaderType(new ZGPlatform()).createLoadImpl(1, "p", null);
        RenderLoader cache = new RenderLoader(new LoaderConfig(1, 10), loader, "p", 1, "zg");
        new RecordsFilterCallback(loader, app, new ArrayList<>(), 10).invoke(records);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> served = new ArrayList<>();
        cache.ads.forEach(ad -> served.add(((IEmbeddedMaterial) ad.getMaterial()).getDescription()));
        // Kept: done, opened and waiting, whose APK exists, in the order of the input list; stale,
        // launched, today and gone, whose APK path is missing, are dropped.
        assertEquals(Arrays.asList("com.example.done", "com.example.opened", "com.example.waiting"), served);
        // launched, out of the stopped state an hour after install, is dropped from serving and
        // reported as activated instead.
        until("the activated event", () -> events.contains("zg_app_activated com.example.launched"));
    }

    @Test
    public void zgUtilsReadAnApkInstallItThroughTheFileProviderAndLaunchApps() throws Exception {
        String apk = new File(app.getExternalFilesDir(null), "app.apk").getPath();
        // Moved under external files, the path falls where the FileProvider maps downloads, which
        // the content URI checked below shows.
        Files.move(appApk("app.tmp").toPath(), Paths.get(apk));
        assertEquals("com.game.matrix_moneyball", ZGUtils.parsePackageName(app, apk));
        assertEquals("Matrix Moneyball", ZGUtils.parseAppName(app, apk));
        // A non-empty file at the returned URI shows the APK's icon was extracted and written.
        assertTrue(new File(AppIconCache.INSTANCE.getIconUri(app, apk).getPath()).length() > 0);

        assertTrue(ZGUtils.startInstallApk(app, apk));
        Uri uri = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("content://com.game.matrix_moneyball/downloads/app.apk", uri.toString());

        install("com.example.game", false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game");
        // A launcher Activity is registered for the exact launch intent, so the package manager
        // can resolve it for launchAppByPackageName.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, launcher("com.example.game"));
        assertTrue(ZGUtils.launchAppByPackageName(app, "com.example.game"));
        assertEquals("com.example.game", shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void functionConfigErrorCodes() {
        // The rules, their version and the reader policy share one hidden key: the array is no version.
        FunctionConfig rules = new FunctionConfig();
        rules.parseConfig("{\"\": [{\"\": \"3\"}]}");
        assertEquals(8002, rules.getConfigErrorCode());
        // The encoded flag is also the payload: "true" does not open.
        FunctionConfig encoded = new FunctionConfig();
        encoded.parseConfig("{\"\": true}");
        assertEquals(8004, encoded.getConfigErrorCode());
    }

    // ---- helpers ----

    private void startMediation() {
        // After the reset, bbase.carrack() starts mediation again; the wait is on the manager's
        // ready flag, read by reflection.
        bbase.carrack();
        until("the mediation ready", () -> ReflectionHelpers.<Boolean>getField(MediationManager.getInstance(), "ready"));
    }

    /**
     * Reflection on the field names sources and loaders, so mediation must have started and the ZG
     * tu have at least one loader.
     */
    private static ZGLoader zgLoader() {
        Map<Integer, ?> sources = ReflectionHelpers.getField(MediationManager.getInstance(), "sources");
        List<BaseLoader> loaders = ReflectionHelpers.getField(sources.get(ZG_TU), "loaders");
        return (ZGLoader) loaders.get(0).getLoadImpl();
    }

    /** Puts a servable record into the ZG tu and shows the material it becomes. */
    private void showOne() {
        IEmbeddedMaterial material = serve();
        assertNotNull(material);
        // A detached View is enough to report the impression that the frequency rules count.
        material.onImpressionForCallToAction(new View(app));
    }

    private IEmbeddedMaterial serve() {
        // Each call pushes a fresh installed record through the tu's own loader, so a null result
        // comes from the rules, not from a lack of records.
        new RecordsFilterCallback(zgLoader(), app, new ArrayList<>(), 1).invoke(Arrays.asList(installedRecord("com.example.kept")));
        shadowOf(Looper.getMainLooper()).idle();
        return bbase.carrack().fetchEmbeddedMaterial(ZG_TU);
    }

    /**
     * Loops the main looper until the callback reports, then returns "finished" or "failed".
     */
    private String request(int tu) {
        AtomicReference<String> outcome = new AtomicReference<>();
        bbase.carrack().requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                outcome.set("finished");
            }

            @Override
            public void onFailed() {
                outcome.set("failed");
            }
        });
        until("the request's outcome", () -> outcome.get() != null);
        return outcome.get();
    }

    /**
     * The marker task running shows the worker has reached it past earlier queued work; the wait
     * gives up after 10 seconds.
     */
    private static void drainZgWorker() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        ZGSDK.INSTANCE.runOnWorkerThread(() -> {
            latch.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    /** Installed an hour ago, never opened; its app still in the stopped state of a new install. */
    private ZGRecord installedRecord(String packageName) {
        // Stopped: the app has not run since install, which the filter keeps.
        install(packageName, true);
        long now = System.currentTimeMillis();
        return record(packageName, true, false, now - 2 * HOUR, now - HOUR, 0, 0, "");
    }

    private static ZGRecord record(String packageName, boolean installed, boolean opened, long downloadTime,
                                   long installTime, long activateTime, long lastOpenTime, String apkPath) {
        // The downloaded flag is derived as downloadTime > 0, and downloadTime is passed again
        // further on; the other values are fixed and shared by every record.
        return new ZGRecord(ZG_TU, 1, 109, "11002320", 0, 0, downloadTime > 0, installed, opened, downloadTime,
                installTime, activateTime, 0, lastOpenTime, apkPath, "", "", packageName, "", "", 0,
                downloadTime, 1, false, 10.0, false, -1);
    }

    private void install(String packageName, boolean stopped) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // FLAG_STOPPED marks an app not started since install; 0 means it has run.
        info.applicationInfo.flags = stopped ? ApplicationInfo.FLAG_STOPPED : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ResolveInfo launcher(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // The Activity name is made up from the package.
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    /** The app's own resource APK, as an SDK would download one. */
    private File appApk(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // The build's packaged resource file is a real APK the ZG utilities can parse;
        // REPLACE_EXISTING lets a name be reused in the cache directory.
        Files.copy(Paths.get("target", "resources.ap_"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** Until the condition holds, running the main looper's tasks meanwhile, its clock held. */
    private static void until(String what, BooleanSupplier condition) {
        // FirstRun::idle runs the main looper's due tasks between checks.
        Waits.until(what, condition, FirstRun::idle);
    }
}
