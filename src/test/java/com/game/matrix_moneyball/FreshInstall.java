package com.game.matrix_moneyball;

import android.util.SparseArray;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.eden.EdenActive;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.eldedor.android.mediation.impl.RelayActivityManager;
import com.eldedor.android.mediation.sdk.MediationManager;
import com.tool.account.Activator;
import com.tool.commercial.ads.presenter.PopupAdHelper;
import com.tool.commercial.ads.streamprecache.StreamAdPreCacheManager;
import com.tool.commercial.ads.taskvideo.NagaRewardVideoAdManager;
import com.tool.commercial.ads.utils.UnityAdHelper;
import com.tool.commercial.ads.zhuitou.ZhuiTouManager;
import com.tool.componentbase.ComponentEntry;
import com.tool.componentbase.ad.ZgAdHolder;
import com.tool.componentbase.ad.videoad.adcache.CacheTuUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import stubs.server.BackendServer;

/**
 * Test helper: the backend stand-in with its starting data, the app pointed at it, and the app's
 * in-memory state of a fresh install. Robolectric clears prefs between tests but keeps static
 * fields, which a real new process would not have.
 */
public final class FreshInstall {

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
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(FreshInstall.class.getClassLoader(),
                "com.tool.account.AccountManager"), "sInst", null);
        ReflectionHelpers.setStaticField(EdenActive.class, "sCookie", null);
        ReflectionHelpers.setStaticField(Activator.class, "lastSuccessfulActive", 0L);
        ReflectionHelpers.setStaticField(ClickUtils.class, "sLastClickTime", 0L);
        // The remote params in memory; the prefs they are read back from are cleared already.
        ReflectionHelpers.setField(EzalterClient.getInstance(), "mParams", null);
        ReflectionHelpers.setField(EzalterClient.getInstance(), "mServerHost", "");
        ReflectionHelpers.setStaticField(UserPrivacyManager.class, "sInstance", null);
        // The application starts again on that state, as in a new process.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * The ad mediation of a new process: the facade dropped, the mediation singleton without its
     * platforms, tus, interceptions and waiting work, and no relay Activity work pending. The next
     * bbase.carrack() starts it again with this test's application.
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
