package com.game.matrix_moneyball;

import android.os.Looper;
import android.util.SparseArray;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.net.SharedOkHttpConnectPool;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.ThreadExecutor;
import com.daltedex.eden.EdenActive;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.usage.UsageRecorder;
import com.eldedor.android.mediation.http.OkHttpProcessor;
import com.eldedor.android.mediation.impl.RelayActivityManager;
import com.eldedor.android.mediation.impl.zg.monitor.ZGSDK;
import com.eldedor.android.mediation.sdk.MediationManager;
import com.eldedor.android.mediation.sdk.PolicyControl;
import com.tool.account.Activator;
import com.tool.commercial.ads.presenter.PopupAdHelper;
import com.tool.commercial.ads.streamprecache.StreamAdPreCacheManager;
import com.tool.commercial.ads.taskvideo.NagaRewardVideoAdManager;
import com.tool.commercial.ads.utils.UnityAdHelper;
import com.tool.commercial.ads.zhuitou.ZhuiTouManager;
import com.tool.componentbase.ComponentEntry;
import com.tool.componentbase.ad.ZgAdHolder;
import com.tool.componentbase.ad.videoad.adcache.CacheTuUtil;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Delayed;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import rx.Scheduler;
import rx.Subscription;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import stubs.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend stand-in with its starting data, the app pointed at it, and the app's
 * in-memory state of a fresh install. Robolectric clears prefs between tests but keeps static
 * fields, which a real new process would not have.
 */
public final class FreshInstall {
    /**
     * Rx's io and computation schedulers (RxJava 1 and 2) and AsyncTask run their work here, in
     * pools a test can watch; the app's own pools are watched where they are.
     */
    private static final ScheduledThreadPoolExecutor RX = new ScheduledThreadPoolExecutor(32, runnable -> {
        Thread thread = new Thread(runnable, "test-rx");
        thread.setDaemon(true);
        return thread;
    });
    private static final ThreadPoolExecutor ASYNC_TASKS = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    static {
        Scheduler rx = Schedulers.from(RX);
        RxJavaHooks.setOnIOScheduler(scheduler -> rx);
        RxJavaHooks.setOnComputationScheduler(scheduler -> rx);
        io.reactivex.Scheduler rx2 = io.reactivex.schedulers.Schedulers.from(RX);
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> rx2);
        io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(scheduler -> rx2);
    }

    /**
     * For a test class's {@code @Rule}: each test ends only when the work it set going has ended
     * (see {@link #settle()}); work still waiting for its time is dropped then, and the app's
     * in-memory state forgotten, as the process would drop and forget them. None of it reaches
     * the next test, whose application starts on a new process's state.
     */
    public static TestRule settles() {
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                ShadowPausedAsyncTask.overrideExecutor(ASYNC_TASKS);
                try {
                    base.evaluate();
                } catch (Throwable failure) {
                    try {
                        end();
                    } catch (Throwable also) {
                        failure.addSuppressed(also);
                    }
                    throw failure;
                }
                end();
            }
        };
    }

    private static void end() {
        settle();
        for (ThreadPoolExecutor pool : pools()) {
            pool.getQueue().clear();
        }
        forgetProcess();
        resetMediation();
        resetAdComponents();
    }

    /**
     * Waits until the app's background work has ended, and what it handed to the main looper has
     * run: the app's pools, Rx's and AsyncTask's, the mediation's start-up thread, ZG's worker and
     * HTTP calls. Work waiting for a later time does not count.
     */
    public static void settle() {
        boolean[] quietBefore = {false};
        Waits.until("the background work to end", () -> {
            boolean quiet = quiet() && shadowOf(Looper.getMainLooper()).isIdle() && quiet();
            boolean settled = quiet && quietBefore[0];
            quietBefore[0] = quiet;
            return settled;
        }, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    /** No pool runs a task or holds one that is due, and no start-up thread of the mediation is alive. */
    private static boolean quiet() {
        for (ThreadPoolExecutor pool : pools()) {
            if (pool.getActiveCount() > 0) {
                return false;
            }
            for (Runnable queued : pool.getQueue()) {
                if (!(queued instanceof Delayed) || ((Delayed) queued).getDelay(TimeUnit.MILLISECONDS) <= 0) {
                    return false;
                }
            }
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("mediation-init".equals(thread.getName())) {
                return false;
            }
        }
        return true;
    }

    private static List<ThreadPoolExecutor> pools() {
        List<ThreadPoolExecutor> pools = new ArrayList<>();
        pools.add(RX);
        pools.add(ASYNC_TASKS);
        pools.add(ReflectionHelpers.getStaticField(ThreadExecutor.class, "sExecutor"));
        for (String pool : new String[]{"sIoExecutor", "sNetworkExecutor", "sPostUiExecutor"}) {
            pools.add(ReflectionHelpers.getStaticField(BackgroundExecutor.class, pool));
        }
        pools.add(unwrapped(ReflectionHelpers.getStaticField(UsageRecorder.class, "sExecutor")));
        pools.add(unwrapped(ReflectionHelpers.getStaticField(ZGSDK.class, "worker")));
        OkHttpClient mediationHttp = ReflectionHelpers.getField(OkHttpProcessor.getInstance(), "client");
        pools.add((ThreadPoolExecutor) mediationHttp.dispatcher().executorService());
        return pools;
    }

    /** The pool behind a single-thread executor's wrapper. */
    private static ThreadPoolExecutor unwrapped(Object executor) {
        return executor instanceof ThreadPoolExecutor ? (ThreadPoolExecutor) executor : ReflectionHelpers.getField(executor, "e");
    }

    public static BackendServer start() {
        BackendServer server = BackendServer.start();
        server.reset();
        server.pointApp();
        restart();
        return server;
    }

    /**
     * A new process of the same install: what is kept in prefs and on the server stays.
     */
    public static void restart() {
        forgetProcess();
        // The application starts again on that state, as in a new process.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The app's in-memory state that a new process would not have; Robolectric keeps static fields. */
    private static void forgetProcess() {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(FreshInstall.class.getClassLoader(),
                "com.tool.account.AccountManager"), "sInst", null);
        ReflectionHelpers.setStaticField(EdenActive.class, "sCookie", null);
        ReflectionHelpers.setStaticField(Activator.class, "lastSuccessfulActive", 0L);
        ReflectionHelpers.setStaticField(ClickUtils.class, "sLastClickTime", 0L);
        // The remote params in memory; the prefs they are read back from are cleared already.
        ReflectionHelpers.setField(EzalterClient.getInstance(), "mParams", null);
        ReflectionHelpers.setField(EzalterClient.getInstance(), "mServerHost", "");
        ReflectionHelpers.setStaticField(UserPrivacyManager.class, "sInstance", null);
        ReflectionHelpers.<ArrayDeque<?>>getStaticField(UsageRecorder.class, "sQueue").clear();
        // No HTTP connection kept alive from an earlier process.
        SharedOkHttpConnectPool.getInst().evictAll();
        for (OkHttpClient client : new OkHttpClient[]{ReflectionHelpers.getField(OkHttpProcessor.getInstance(), "client"),
                ReflectionHelpers.getStaticField(UsageRecorder.class, "sClient")}) {
            if (client != null) {
                client.connectionPool().evictAll();
            }
        }
    }

    /**
     * The ad mediation of a new process: the facade dropped, the mediation singleton without its
     * platforms, tus, interceptions, frequency counts and waiting work, and no relay Activity work
     * pending. The next bbase.carrack() starts it again with this test's application.
     */
    public static void resetMediation() {
        ReflectionHelpers.setStaticField(bbase.class, "sCarrack", null);
        MediationManager manager = MediationManager.getInstance();
        for (String flag : new String[]{"initStarted", "ready", "configured"}) {
            ReflectionHelpers.setField(manager, flag, false);
        }
        for (String map : new String[]{"platforms", "sources", "defaultSources"}) {
            ReflectionHelpers.<Map<?, ?>>getField(manager, map).clear();
        }
        for (String collection : new String[]{"intercepted", "pending"}) {
            ReflectionHelpers.<Collection<?>>getField(manager, collection).clear();
        }
        ReflectionHelpers.<Collection<?>>getField(RelayActivityManager.getInstance(), "pending").clear();
        // The shows and clicks counted for the server's frequency rules, and the rules, live as long as the process.
        MediationManager.sPolicyControl = new PolicyControl();
    }

    /** The ad components' static state of a new process (Robolectric keeps static fields). */
    public static void resetAdComponents() {
        ReflectionHelpers.setStaticField(ComponentEntry.class, "sAdapterInst", null);
        ReflectionHelpers.setStaticField(UnityAdHelper.class, "sInst", new UnityAdHelper());
        ReflectionHelpers.setStaticField(ZgAdHolder.class, "sInstance", null);
        ReflectionHelpers.setStaticField(CacheTuUtil.class, "sIsInited", false);
        ReflectionHelpers.setStaticField(CacheTuUtil.class, "sCurIndex", 0);
        for (String list : new String[]{"sRewardTuList", "sPopupTuList", "sFullScreenTuList", "sEmbededTuList", "sCacheTuList"}) {
            ReflectionHelpers.<Collection<?>>getStaticField(CacheTuUtil.class, list).clear();
        }
        ReflectionHelpers.<Map<?, ?>>getStaticField(CacheTuUtil.class, "sRunningSubscription").clear();
        CompositeSubscription timers = ReflectionHelpers.getStaticField(CacheTuUtil.class, "sCompositeSubscription");
        if (timers != null) {
            timers.clear();
        }
        ReflectionHelpers.setStaticField(PopupAdHelper.class, "sIsInited", false);
        ReflectionHelpers.<Map<?, ?>>getStaticField(PopupAdHelper.class, "sConfigMap").clear();
        Subscription popupTimer = ReflectionHelpers.getStaticField(PopupAdHelper.class, "sSubcription");
        if (popupTimer != null) {
            popupTimer.unsubscribe();
        }
        for (Object[] held : new Object[][]{{StreamAdPreCacheManager.class, "mRequestPresenterMap"},
                {StreamAdPreCacheManager.class, "mPrecacheResult"}, {NagaRewardVideoAdManager.class, "mRequestPresenterMap"},
                {NagaRewardVideoAdManager.class, "mRequestMaterialOpenDataMap"},
                {NagaRewardVideoAdManager.class, "mRequestMaterialMap"}, {ZhuiTouManager.class, "mRequestMaterialMap"}}) {
            ReflectionHelpers.<SparseArray<?>>getStaticField((Class<?>) held[0], (String) held[1]).clear();
        }
        ReflectionHelpers.setStaticField(NagaRewardVideoAdManager.class, "needReward", false);
    }
}
