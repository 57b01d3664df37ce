/*
 * Drives the app's ad entry points under Robolectric for a freshly installed, activated user.
 * Every listener appends a short label to one shared events list, so each test can assert both
 * which callbacks fired and in what order. setUp starts the backend, resets the mediation and ad
 * components, brings the mediation up with bbase.carrack() and only then builds the Activity;
 * tearDown runs whatever cleanups the test queued. Answers come from other threads, so tests wait
 * with waitFor, which pumps the main looper in 20 ms steps and plays pending Activities until a
 * condition holds. Tests change server data or Ezalter params before starting the flow that reads
 * them, and a few read or set private state through ReflectionHelpers.
 */
package com.tool.commercial.ads;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cloud.autotrack.tracer.Tracer;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.retrofit.AdPlanManager;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.ISplashListener;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.sdk.MediationManager;
import com.game.baseutil.DensityUtil;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.StartedActivities;
import com.game.matrix_moneyball.Waits;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tool.account.AccountUtil;
import com.tool.commercial.ads.listener.IAdListener;
import com.tool.commercial.ads.listener.INativeAdListener;
import com.tool.commercial.ads.listener.IRewardPopListener;
import com.tool.commercial.ads.presenter.FullScreenAdPresenter;
import com.tool.commercial.ads.presenter.PopupAdHelper;
import com.tool.commercial.ads.presenter.SplashAdPresenter;
import com.tool.commercial.ads.streamprecache.StreamAdPreCacheManager;
import com.tool.commercial.ads.taskvideo.AbsNagaTaskVideoCallback;
import com.tool.commercial.ads.taskvideo.NagaRewardVideoAdManager;
import com.tool.commercial.ads.taskvideo.NagaTaskStatus;
import com.tool.commercial.ads.utils.UnityAdHelper;
import com.tool.commercial.ads.view.BelowDialogStreamAdView;
import com.tool.commercial.ads.zg.IZgAdCallback;
import com.tool.commercial.ads.zg.ZgAdDialog;
import com.tool.commercial.ads.zhuitou.ZhuiTouManager;
import com.tool.componentbase.ComponentAdapter;
import com.tool.componentbase.ComponentEntry;
import com.tool.componentbase.R;
import com.tool.componentbase.ad.AdUtils;
import com.tool.componentbase.ad.ZgAdHolder;
import com.tool.componentbase.ad.videoad.NotReadyDialog;
import com.tool.componentbase.ad.videoad.VideoAdAdapter;
import com.tool.componentbase.ad.videoad.VideoRequestCallback;
import com.tool.componentbase.ad.videoad.adcache.CacheTuUtil;
import com.tool.componentbase.ad.views.VideoLoadingDialog;
import com.tool.componentbase.media.AudioPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.lifecycle.Observer;
import kotlin.Unit;
import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's ad flows (com.tool.componentbase, com.tool.commercial.ads) from the calls its screens
 * make, through bbase.carrack() and the mediation to the ad SDK stand-ins, for a new user
 * activated on the backend stand-in; tus as in assets/mediation_config.json. One test per job,
 * then the branches they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFlowsTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    /** Rewarded video of the task, coupon and big-award screens: Kuaishou (eCPM 30) over Tencent. */
    private static final int TU_REWARD = 1002317;
    /** A rewarded tu whose placements both stand-ins refuse. */
    private static final int TU_REFUSED = 1009999;
    /** PopupAdHelper's tu: Pangle full-screen video (eCPM 25) over a Baidu interstitial. */
    private static final int TU_POPUP = 1002489;
    /** Native ad under the offline-coin and piggy-bank dialogs; under the award dialogs. */
    private static final int TU_STREAM = 1002312;
    /**
     * The ads served for this tu are titled with placement 51002320, which the below-dialog stream
     * test matches exactly.
     */
    private static final int TU_STREAM_DIALOG = 1002320;
    /** Naga task videos of the coupon center and the task center. */
    private static final int TU_NAGA = 1002318;
    /**
     * Requested through ZhuiTouManager; its material is titled with placement 51002329 and reports
     * eCPM 41 in the zhuitou test.
     */
    private static final int TU_ZHUITOU = 1002329;
    /** The splash tu StartupCommercialActivity uses when none is handed in. */
    private static final int TU_SPLASH = 0;

    /**
     * Each label is a verb, optionally followed by an eCPM or tu, for example "reward 30" or
     * "close 1002318"; tests compare the whole list or wait on its size.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Undo steps queued during a test, such as removing forever-observers, run in insertion order
     * by tearDown.
     */
    private final List<Runnable> cleanups = new ArrayList<>();
    /**
     * Handle from FreshInstall.start(); tests set its data and params and read the user's piggy
     * bank from it.
     */
    private BackendServer server;
    private Application app;
    /**
     * Presenters, dialogs and overlays in every test attach to this Activity.
     */
    private FragmentActivity activity;
    /**
     * Played on every pump so Activities started by the platforms run their course.
     */
    private StartedActivities started;

    @Before
    public void setUp() {
        // The cookie check right after makes sure activation produced a valid account before any
        // ad call.
        server = FreshInstall.start();
        assertTrue(AccountUtil.validateCookie());
        app = (Application) BaseUtil.getAppContext();
        // Both resets run before bbase.carrack() below, so the mediation starts on the reset
        // state.
        FreshInstall.resetMediation();
        FreshInstall.resetAdComponents();
        // The app starts the mediation before its screens, so it knows the Activity in front.
        bbase.carrack();
        // setup() takes the Activity through create, start and resume before any ad call uses it.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        started = new StartedActivities();
    }

    /**
     * Activation makes the app fetch its channel's ad plan and the watch-video strategy in the
     * background; waits until both are in, so neither lands after what a test sets.
     */
    private void awaitAdPlan() {
        // The stored matrix_ad_show_status key marks the ad plan as written; settle then runs the
        // rest of the background work.
        waitFor("ad plan", () -> PrefUtil.containsKey("matrix_ad_show_status"));
        FreshInstall.settle();
    }

    @After
    public void tearDown() {
        // As an @After method this runs even when the test failed, so queued observers are removed
        // either way.
        cleanups.forEach(Runnable::run);
    }

    // ---- the jobs

    @Test
    public void rewardedVideoGivesRewardWithEcpmAndGrowsPiggyBank() {
        // Only three hooks are overridden: the app context, Ezalter lookups that always return the
        // default, and the reward hook, which records "adapter reward" so the test can see the app
        // side rewarded after the callback.
        ComponentEntry.init(new ComponentAdapter() {
            @Override
            public Context getAppContext() {
                return app;
            }

            @Override
            public String getEzValue(String key, String defaultValue) {
                return defaultValue;
            }

            @Override
            public void onVideoAdReward(Activity rewarded, boolean clicked, String source) {
                events.add("adapter reward");
            }
        });
        // requestVideoAd puts up the loading dialog synchronously, so the latest dialog can be
        // checked before anything loads.
        new VideoAdAdapter(activity, TU_REWARD, videoCallback()).requestVideoAd();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof VideoLoadingDialog && loading.isShowing());

        waitFor("reward", () -> events.contains("adapter reward"));
        // The order shows the callback's reward, with eCPM 30, lands before the adapter's reward
        // hook.
        assertEquals(Arrays.asList("show", "reward 30", "adapter reward"), events);
        assertFalse(loading.isShowing());
        // video_award: 50 coins a video, 0.1 a unit of eCPM.
        waitFor("piggy bank", () -> bank().get("videos").getAsInt() == 1);
        // Worked: 50 coins for the video plus 30 × 0.1 = 3 for the eCPM gives 53.
        assertEquals(53, bank().get("coins").getAsInt());
    }

    @Test
    public void fullScreenAdIsFetchedShownAndClosed() {
        // The presenter loads and shows in one call; the fetch label carries the material's eCPM
        // cast to int.
        new FullScreenAdPresenter(activity, TU_POPUP, popListener()).startFullScreenAD();
        // Taken right after the start, this is the loading dialog, which must be gone once the ad
        // closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("close", () -> events.contains("close"));
        assertEquals(Arrays.asList("fetched 25", "show", "close"), events);        // Pangle's eCPM
        assertFalse(loading.isShowing());
    }

    @Test
    public void tuMarkedForItsFunctionConfigFollowsTheServersRules() {
        // Hidden keys: a rule's key is also its limits and intervals (1002489 s between impressions).
        server.setData("ad_function_config", "{\"1002489\": {\"\": [{\"\": \"1002489\"}]}}");
        FullScreenAdPresenter presenter = new FullScreenAdPresenter(activity, TU_POPUP, popListener());
        // The config arrives asynchronously; the wait reads the private functionConfigs map of
        // MediationManager.sPolicyControl by reflection until this tu is in it.
        presenter.enableFunctionConfig(TU_POPUP);
        waitFor("function config", () -> ReflectionHelpers.<Map<Integer, ?>>getField(MediationManager.sPolicyControl,
                "functionConfigs").containsKey(TU_POPUP));
        // The second start waits for the first close, so the rule already counts one impression;
        // six events means two full fetch, show, close rounds.
        presenter.startFullScreenAD();
        waitFor("close", () -> events.contains("close"));
        presenter.startFullScreenAD();
        waitFor("second close", () -> events.size() == 6);
        // Pangle shown once waits out its interval; the Baidu interstitial serves.
        assertEquals(Arrays.asList("fetched 25", "show", "close", "fetched 15", "show", "close"), events);
    }

    @Test
    public void popupSourceInStateTwoShowsAfterItsDelay() {
        // CP0019 has state 0 and CP0002 state 2 with show_delay 2500 ms; the test shows the
        // state-0 source produces no events and the state-2 one shows after the delay.
        server.setParam("popup_source_config",
                "{\"source_config\": {\"CP0002\": 2, \"CP0019\": 0}, \"show_delay\": 2500}");
        awaitParam("popup_source_config");
        PopupAdHelper.startInitPopup();
        // The popup tu is awaited in the cache first, so the delayed show has a material ready.
        waitFor("popup cached", () -> bbase.carrack().hasCache(TU_POPUP));

        PopupAdHelper.showPopupAdBySource("CP0019", popListener());
        PopupAdHelper.showPopupAdBySource("CP0002", popListener());
        // 2499 ms is one short of show_delay, so no callback may have fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2499));
        assertEquals(Collections.emptyList(), events);
        waitFor("popup closed", () -> events.contains("close"));
        // "fetched null" means onFetchAdSuccess received a null material on this path.
        assertEquals(Arrays.asList("fetched null", "show", "close"), events);
    }

    @Test
    public void streamAdUnderDialogShowsPrecachedAdAndAgainOnSecondRequest() {
        StreamAdPreCacheManager.INSTANCE.precacheStreamAdByTu(TU_STREAM_DIALOG);
        // isPrecached is polled because the precache loads on another thread.
        waitFor("precache", () -> StreamAdPreCacheManager.INSTANCE.isPrecached(TU_STREAM_DIALOG));

        BelowDialogStreamAdView view = new BelowDialogStreamAdView(activity);
        // Set as content so the view is attached to a window before it requests.
        activity.setContentView(view);
        view.requestStreamAd(TU_STREAM_DIALOG, adListener());
        waitFor("ad", () -> events.contains("fetched"));
        assertEquals(View.VISIBLE, view.getVisibility());
        // "ad 1" is the first ad served for the tu.
        assertEquals("ad 1 for 51002320", ((TextView) view.findViewById(R.id.tv_ad_name)).getText().toString());
        assertEquals("description of ad 1 for 51002320",
                ((TextView) view.findViewById(R.id.tv_ad_description)).getText().toString());

        // The reward dialogs ask again from onStart.
        view.requestStreamAd(TU_STREAM_DIALOG, adListener());
        // The second request also reports success, so two "fetched" labels are awaited.
        waitFor("second ad", () -> events.size() == 2);
        assertEquals(Arrays.asList("fetched", "fetched"), events);
        // One child after two requests: the view replaces its ad content instead of stacking a
        // second, and the title still reads "ad 1".
        assertEquals(1, view.getChildCount());
        assertEquals("ad 1 for 51002320", ((TextView) view.findViewById(R.id.tv_ad_name)).getText().toString());
    }

    @Test
    public void unityNativeOverlaySitsOnTheDecorViewUntilHidden() {
        // 120 is the overlay's top margin in pixels, checked as topMargin below; success or
        // failure is logged.
        UnityAdHelper.getInstance().showNativeAd(activity, TU_STREAM, 120, new INativeAdListener() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onFail() {
                events.add("fail");
            }
        });
        waitFor("overlay", () -> !events.isEmpty());
        assertEquals(Arrays.asList("success"), events);
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // The overlay is expected as the decor view's last child, drawn over the window content.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(overlay instanceof BelowDialogStreamAdView);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        assertEquals(120, params.topMargin);
        // Width is 300 dp converted to pixels for the test's display density.
        assertEquals(DensityUtil.dp2px(300), params.width);

        UnityAdHelper.getInstance().hideNativeAd(TU_STREAM);
        // hideNativeAd removes the overlay from the decor view rather than only hiding it.
        assertNull(overlay.getParent());
    }

    @Test
    public void splashPresentsThenFinishesInItsContainer() {
        FrameLayout container = new FrameLayout(activity);
        // The container gets a fresh id before it is set as content; the splash is drawn into it.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        new SplashAdPresenter().showSplashAd(TU_SPLASH, "splashAd", activity, container, new ISplashListener() {
            @Override
            public void onPresent() {
                events.add("present");
            }

            @Override
            public void onError() {
                events.add("error");
            }

            @Override
            public void onClick() {
                events.add("click");
            }

            @Override
            public void onSkipOrFinish() {
                events.add("finish");
            }
        });
        // Waiting on either ending turns a failure into a wrong list instead of a timeout.
        waitFor("splash end", () -> events.contains("finish") || events.contains("error"));
        assertEquals(Arrays.asList("present", "finish"), events);
        // One child remains: the splash view stays in its container after finishing.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void nagaTaskVideoIsFetchedShownAndRewarded() {
        // Observers are registered before the request so the fetch event is recorded.
        observeNagaEvents();
        NagaRewardVideoAdManager naga = NagaRewardVideoAdManager.INSTANCE;
        naga.requestNagaRewardAd(activity, TU_NAGA);
        waitFor("fetch", () -> events.contains("fetch " + TU_NAGA));
        // After the fetch the tu can be shown but still reports eCPM 0; the price is known only
        // after showing.
        assertTrue(naga.canShowAd(TU_NAGA));
        assertEquals(0, naga.getEcpmByTu(TU_NAGA));

        naga.showRewardAd(TU_NAGA);
        waitFor("close", () -> events.contains("close " + TU_NAGA));
        // Only the first three events are compared, so later events cannot break the order check.
        assertEquals(Arrays.asList("fetch " + TU_NAGA, "reward " + TU_NAGA, "close " + TU_NAGA), events.subList(0, 3));
        // Naga's price for placement 51002318 on the stand-in.
        assertEquals(41, naga.getEcpmByTu(TU_NAGA));
        // After the show the tu can no longer be shown.
        assertFalse(naga.canShowAd(TU_NAGA));
    }

    @Test
    public void zhuiTouMaterialIsFetchedKeptAndReset() {
        // The callbacks are Kotlin function types called from Java, so each lambda returns
        // Unit.INSTANCE.
        ZhuiTouManager.INSTANCE.requestZhuiTouAd(TU_ZHUITOU, () -> {
            events.add("success");
            return Unit.INSTANCE;
        }, () -> {
            events.add("failed");
            return Unit.INSTANCE;
        });
        waitFor("zhuitou", () -> !events.isEmpty());
        assertEquals(Arrays.asList("success"), events);
        IEmbeddedMaterial material = ZhuiTouManager.INSTANCE.getZhuiTouMaterial(TU_ZHUITOU);
        assertEquals("ad 1 for 51002329", material.getTitle());
        assertEquals(41, ZhuiTouManager.INSTANCE.getEcpm(TU_ZHUITOU));

        // Resetting clears both the kept material and its eCPM, which then reads 0.
        ZhuiTouManager.INSTANCE.resetZTMaterial(TU_ZHUITOU);
        assertNull(ZhuiTouManager.INSTANCE.getZhuiTouMaterial(TU_ZHUITOU));
        assertEquals(0, ZhuiTouManager.INSTANCE.getEcpm(TU_ZHUITOU));
    }

    @Test
    public void backgroundCacheLoadsTheConfiguredTus() {
        // The cache list is an Ezalter param, so it must be fetched before startCacheAll reads it.
        awaitParam("cache_tu_config");
        CacheTuUtil.startCacheAll();
        waitFor("cache", () -> bbase.carrack().hasCache(TU_REWARD) && bbase.carrack().hasCache(TU_STREAM_DIALOG)
                && bbase.carrack().hasCache(TU_POPUP));
        // Each list holds one tu by type, rewarded 1002317 and full-screen 1002489;
        // TU_STREAM_DIALOG is cached above but appears in neither list.
        assertEquals(Collections.singleton(TU_REWARD), CacheTuUtil.sRewardTuList);
        assertEquals(Collections.singleton(TU_POPUP), CacheTuUtil.sFullScreenTuList);
    }

    @Test
    public void adGateByChannelAndWatchVideoStrategyFromServer() {
        // This build's channel is not among the manifest's ad_close_channels; a "vivo" build's is,
        // as long as the server's ad plan has not set the switch.
        awaitAdPlan();
        // With the key deleted, no server switch is set and the decision falls to the channel
        // check.
        PrefUtil.deleteKey("matrix_ad_show_status");
        assertTrue(AdUtils.isAdOpen());
        // The channel code is forced through a private static field; sPackageInfo is cleared with
        // it.
        ReflectionHelpers.setStaticField(ChannelCodeUtils.class, "sChannelCode", "vivo");
        ReflectionHelpers.setStaticField(BaseUtil.class, "sPackageInfo", null);
        PrefUtil.deleteKey("matrix_ad_show_status");
        // The finally block restores both fields, so later tests run with this build's own
        // channel.
        try {
            assertFalse(AdUtils.isAdOpen());
        } finally {
            ReflectionHelpers.setStaticField(ChannelCodeUtils.class, "sChannelCode", null);
            ReflectionHelpers.setStaticField(BaseUtil.class, "sPackageInfo", null);
        }

        request(1002311);
        // A plain request caches incentive materials from both SSPs, 109 first, as read back by
        // cachedSsps.
        assertEquals(Arrays.asList(109, 101), cachedSsps(1002311));
        // Kuaishou (109) at its daily limit: the server forbids it, the mediation holds it back.
        server.setData("watch_video_strategy", "{\"daily_limit\": {\"109\": 0}}");
        // The new limit only takes effect after this fetch, and is applied asynchronously, hence
        // the wait.
        AdUtils.fetchWatchVideoStrategy();
        waitFor("KS held back", () -> cachedSsps(1002311).equals(Arrays.asList(101)));
        // A Tencent (101) video watched reaches its limit instead; Kuaishou is free again.
        server.setData("watch_video_strategy", "{\"daily_limit\": {\"101\": 1}}");
        // The wait re-reads the cached SSPs until the mediation has applied the new limits.
        AdUtils.checkWatchVideoStrategy(101);
        waitFor("TC held back", () -> cachedSsps(1002311).equals(Arrays.asList(109)));
    }

    @Test
    public void zgHolderFallsBackToInfoFlowAndItsEggDialogTracesTheClick() {
        IZgAdCallback callback = new IZgAdCallback() {
            @Override
            public void onFetchSuccess() {
                events.add("fetched");
            }

            @Override
            public void onDisable() {
                events.add("disabled");
            }

            @Override
            public void onAdClickAction() {
                events.add("click action");
            }
        };
        // Shown before any material is in, the dialog closes at once.
        ZgAdDialog empty = new ZgAdDialog(activity, null);
        empty.show();
        assertFalse(empty.isShowing());

        // A new user has no ZG records (118889), so the info-flow tu (118888) serves.
        ZgAdHolder.getInstance().addAdCallBack(callback);
        ZgAdHolder.getInstance().fetchAd(true);
        waitFor("zg", () -> !events.isEmpty());
        assertEquals(Arrays.asList("fetched"), events);

        ZgAdDialog dialog = new ZgAdDialog(activity, callback);
        dialog.show();
        // The card shows the fetched material's title, an award of 5 and the type text.
        assertEquals("ad 1 for 59999998", ((TextView) dialog.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("5", ((TextView) dialog.findViewById(R.id.tv_award_num)).getText().toString());
        assertEquals("安装即得", ((TextView) dialog.findViewById(R.id.tv_type)).getText().toString());
        // The card's 1800 ms count from the dialog's first frame, a frame after show().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1850));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_root).getVisibility());

        // The page id is read before the click, since the traced click raises it by exactly one.
        long page = Tracer.getInstance().getPageId();
        dialog.findViewById(R.id.fl_root_view).performClick();
        assertEquals("click traced", page + 1, Tracer.getInstance().getPageId());
        // The click closes the dialog and reports the click action through the callback.
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("fetched", "click action"), events);
    }

    @Test
    public void audioPlayerPlaysAnAssetToItsEndOrToItsEndTime() {
        // Every data source reports a 300 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        AudioPlayerManager player = new AudioPlayerManager();
        // -1 for both start and end plays the whole file; the callback records "complete".
        player.setArgument("audio/placeholder.wav", () -> events.add("complete"), -1, -1).play();
        // idle lets the posted prepare run, so the player is in its play state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isInPlayState());
        // After 300 ms the clip has ended; completion fires once and the player leaves its play
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Arrays.asList("complete"), events);
        assertFalse(player.isInPlayState());

        // From 1 s to 2 s of a 5 s audio: the look each second finds 2 s passed at 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Start 1000 ms and end 2000 ms cut the 5000 ms audio to one second.
        player.setArgument("audio/placeholder.wav", () -> events.add("clip complete"), 1000, 2000).play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(Arrays.asList("complete", "clip complete"), events);
        assertFalse(player.isInPlayState());
    }

    @Test
    public void audioPlayerTakesANewUrlSetWhilePausedAndPlaysAgainAfterAnError() {
        // The provider gives this URL a clean 1000 ms and every other source the failing media
        // info.
        String stream = "http://127.0.0.1/stream.mp3";
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(300, 0);
        // The failing info raises MEDIA_ERROR_UNKNOWN at 100 ms of playback.
        failing.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(stream))
                ? new ShadowMediaPlayer.MediaInfo(1000, 0) : failing);
        AudioPlayerManager player = new AudioPlayerManager();
        // The stream plays 100 ms with no completion callback, then is paused.
        player.setArgument(stream, null, -1, -1).play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        player.pause();

        // The asset replaces the paused stream, and fails 100 ms in.
        player.setArgument("audio/placeholder.wav", () -> events.add("asset complete"), -1, -1).play();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isInPlayState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the asset's error the player is no longer in its play state, and "asset complete"
        // never fires.
        assertFalse(player.isInPlayState());

        // Playing again after the error works: the stream runs its 1000 ms and completes, the only
        // event in the list.
        player.setArgument(stream, () -> events.add("stream complete"), -1, -1).play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("stream complete"), events);
    }

    // ---- the branches

    @Test
    public void noNetworkGivesErrorAndToastWithoutRequest() {
        // Clearing the active network makes the connectivity check fail before any request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new VideoAdAdapter(activity, TU_REWARD, videoCallback()).requestVideoAd();
        // One pump rather than a wait: the error is expected at once, with no ad call.
        pump();
        assertEquals(Arrays.asList("error"), events);
        // Besides the error, the adapter shows a fixed toast and no loading dialog.
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void adsOffGiveTheRewardWithoutAnAd() {
        // The server's ad plan for this channel switches ads off.
        awaitAdPlan();
        // ad_show_status "0" with an empty ad_close_channels list switches ads off whatever the
        // channel.
        server.setData("ad_plan", "{\"ad_show_status\": \"0\", \"roi_plan\": \"0\", \"ad_close_channels\": []}");
        // checkChannel refetches the plan; the wait below polls isAdOpen until the switch is
        // applied.
        AdPlanManager.checkChannel();
        waitFor("ads off", () -> !AdUtils.isAdOpen());
        new VideoAdAdapter(activity, TU_REWARD, videoCallback()).requestVideoAd();
        // The reward comes synchronously with eCPM 0, before any pump.
        assertEquals(Arrays.asList("reward 0"), events);
        assertNull(ShadowDialog.getLatestDialog());
        waitFor("piggy bank", () -> bank().get("videos").getAsInt() == 1);
        // Worked: 50 coins plus 0 × 0.1 gives 50.
        assertEquals(50, bank().get("coins").getAsInt());
        // No material was loaded for the tu on this path.
        assertFalse(bbase.carrack().hasCache(TU_REWARD));
    }

    @Test
    public void failedLoadFallsBackToCachedFullScreenAd() {
        // Only the popup tu is listed for caching, with ad_type 2.
        server.setParam("cache_tu_config", "{\"tu_cache_list\": [{\"tu\": " + TU_POPUP + ", \"ad_type\": 2}]}");
        awaitParam("cache_tu_config");
        CacheTuUtil.startCacheAll();
        waitFor("full screen cached", () -> bbase.carrack().hasCache(TU_POPUP));

        // Both placements of TU_REFUSED are refused, so the reward must come from the cached
        // full-screen ad.
        new VideoAdAdapter(activity, TU_REFUSED, videoCallback()).requestVideoAd();
        waitFor("reward", () -> events.size() == 2);
        // Pangle's full-screen video, eCPM 25.
        assertEquals(Arrays.asList("show", "reward 25"), events);
        waitFor("piggy bank", () -> bank().get("videos").getAsInt() == 1);
    }

    @Test
    public void failedLoadWithoutFullScreenGivesErrorAndNotReadyDialog() {
        // No fallback is cached here, so the adapter reports the error and then calls
        // onVideoNotReady.
        new VideoAdAdapter(activity, TU_REFUSED, videoCallback()).requestVideoAd();
        waitFor("failure", () -> events.contains("not ready"));
        assertEquals(Arrays.asList("error", "not ready"), events);
        Dialog notReady = ShadowDialog.getLatestDialog();
        assertTrue(notReady instanceof NotReadyDialog && notReady.isShowing());
        // The action button closes the not-ready dialog, and no video is counted in the piggy
        // bank.
        notReady.findViewById(R.id.tv_action).performClick();
        assertFalse(notReady.isShowing());
        assertEquals(0, bank().get("videos").getAsInt());
    }

    @Test
    public void nagaStatusIsErrorUntilShownThenRewardOnceDespiteTheRefetchOnClose() {
        observeNagaEvents();
        NagaRewardVideoAdManager naga = NagaRewardVideoAdManager.INSTANCE;
        naga.requestNagaRewardAd(activity, TU_NAGA);
        waitFor("fetch", () -> events.contains("fetch " + TU_NAGA));
        // Fetched but not yet shown, the status reads ERROR.
        assertEquals(NagaTaskStatus.ERROR, naga.checkAdStatus(TU_NAGA));

        naga.showRewardAd(TU_NAGA);
        waitFor("close", () -> events.contains("close " + TU_NAGA));
        // The app is still not installed, so the close asks Naga again; the same app comes back,
        // does not replace the one shown and is not announced as ready.
        waitFor("refetch", () -> bbase.carrack().hasCache(TU_NAGA));
        // Three events: the refetch adds no fetch event.
        assertEquals(3, events.size());
        // The first check returns the pending reward and the second reads ERROR, so the reward is
        // handed out once.
        assertEquals(NagaTaskStatus.TOBE_REWARD, naga.checkAdStatus(TU_NAGA));
        assertEquals(NagaTaskStatus.ERROR, naga.checkAdStatus(TU_NAGA));
    }

    @Test
    public void nagaVideoWithoutCacheFailsWhenItsLoadBringsNoRewardedVideo() {
        // The popup tu loads a full-screen video, so no rewarded video is there to show.
        NagaRewardVideoAdManager.INSTANCE.showRewardAdNoCache(activity, TU_POPUP, new AbsNagaTaskVideoCallback() {
            @Override
            public void onFetchAdFailed(Context context) {
                events.add("failed");
            }
        });
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof VideoLoadingDialog && loading.isShowing());
        // The load ends with a full-screen material in the cache, yet the callback reports failure
        // and the dialog closes.
        waitFor("load", () -> bbase.carrack().hasCache(TU_POPUP));
        assertEquals(Arrays.asList("failed"), events);
        assertFalse(loading.isShowing());
    }

    // ---- helpers

    private VideoRequestCallback videoCallback() {
        // Reward labels carry the eCPM handed to onReward.
        return new VideoRequestCallback() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onReward(int originEcpm) {
                events.add("reward " + originEcpm);
            }

            @Override
            public void onAdError() {
                events.add("error");
            }

            @Override
            public void onVideoNotReady(Context context) {
                events.add("not ready");
                // super is called so the default not-ready dialog still appears; the failure test
                // finds and clicks it.
                super.onVideoNotReady(context);
            }
        };
    }

    private IRewardPopListener popListener() {
        return new IRewardPopListener() {
            @Override
            public void onReward() {
                events.add("reward");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdDisable() {
                events.add("disable");
            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {
                // The eCPM is cast to int, or written as "null" when the material is null, as in
                // the popup-by-source test.
                events.add("fetched " + (material == null ? null : (int) material.getEcpm()));
            }

            @Override
            public void onFetchAdFailed() {
                events.add("failed");
            }
        };
    }

    /**
     * The material is not recorded; the stream tests check the view's text instead.
     */
    private IAdListener adListener() {
        return new IAdListener() {
            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdDisable() {
                events.add("disable");
            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {
                events.add("fetched");
            }

            @Override
            public void onFetchAdFailed() {
                events.add("failed");
            }
        };
    }

    /** The three LiveEventBus events of the Naga task videos, as "fetch|reward|close tu". */
    private void observeNagaEvents() {
        // Each pair maps a LiveEventBus key to the label written for it.
        String[][] keys = {{"EVENT_TASK_VIDEO_FETCH_SUCCESS", "fetch"}, {"EVENT_TASK_VIDEO_ONREWARD", "reward"},
                {"EVENT_TASK_VIDEO_ONCLOSE", "close"}};
        for (String[] key : keys) {
            // One observer per key logs the label and the tu the event carries.
            Observer<Integer> observer = tu -> events.add(key[1] + " " + tu);
            LiveEventBus.get(key[0], Integer.class).observeForever(observer);
            // observeForever has no lifecycle to end it, so removal is queued for tearDown;
            // otherwise the observers would outlive the test.
            cleanups.add(() -> LiveEventBus.get(key[0], Integer.class).removeObserver(observer));
        }
    }

    /** The user's piggy bank on the server. */
    private JsonObject bank() {
        // The server's user is found by the current auth token.
        return server.user(AccountUtil.getAuthToken()).piggyBank();
    }

    /** Fetches the Ezalter params as the app does after activation; waits for the named one. */
    private void awaitParam(String name) {
        // Each call initializes the client with the user's token and the div_main group, then
        // polls BaseUtil until the named param is parsed.
        EzalterClient.getInstance().initialize(app, "YOUR_EZALTER_APP_ID", AccountUtil.getAuthToken(),
                "ezalter-server.example", Collections.singletonList("div_main"));
        waitFor(name, () -> BaseUtil.getEzJSONParam(name) != null);
    }

    private void request(int tu) {
        // A one-element array lets the anonymous callback store its answer for the wait to read.
        String[] answer = new String[1];
        bbase.carrack().requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                answer[0] = "finished";
            }

            @Override
            public void onFailed() {
                answer[0] = "failed";
            }
        }, null);
        waitFor("request of " + tu, () -> answer[0] != null);
        // A failed request fails the test at once instead of waiting.
        assertEquals("finished", answer[0]);
    }

    private static List<Integer> cachedSsps(int tu) {
        // Asks for up to 3 cached incentive materials and keeps their SSP ids in the order
        // returned.
        List<Integer> ssps = new ArrayList<>();
        for (IIncentiveMaterial material : bbase.carrack().fetchIncentiveMaterials(tu, 3)) {
            ssps.add(material.getSSPId());
        }
        return ssps;
    }

    /** Runs the main looper 20 ms on, and plays the system for the Activities the platforms start. */
    private void pump() {
        // 20 ms of looper time per pump lets posted callbacks and short delays run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        started.play();
    }

    /** Pumps until the condition holds: the platforms answer from other threads. */
    private void waitFor(String what, BooleanSupplier condition) {
        // Waits.until checks the condition and calls pump between checks.
        Waits.until(what, condition, this::pump);
    }
}
