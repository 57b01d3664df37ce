package com.eldedor.android.mediation;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterialListener;
import com.eldedor.android.mediation.api.ISplashListener;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.core.AdBase;
import com.eldedor.android.mediation.sdk.MediationManager;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.Waits;
import com.tool.commercial.ads.view.AdContainer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ad mediation through the app's facade (bbase.carrack()), with the Kuaishou and Tencent SDK
 * stand-ins: the reward, native and splash jobs, the eCPM ranking, platform interception, and the
 * cache and failure rules they rest on. The data is src/main/assets/mediation_config.json.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    private static final int SSP_KS = 109;
    private static final int SSP_TC = 101;
    private static final int SSP_NG = 118;
    private static final int TYPE_EMBEDDED = 1;
    private static final int TYPE_INCENTIVE = 4;

    /** The reward tu of the task, coupon and big-award screens. */
    private static final int REWARD_TU = 1002317;
    /** The native tu under the offline-coin and piggy-bank dialogs. */
    private static final int EMBEDDED_TU = 1002312;
    /** The splash tu StartupCommercialActivity uses when no tu is handed in. */
    private static final int SPLASH_TU = 0;
    /** The data's tu whose KS and TC placements ("0") both stand-ins refuse. */
    private static final int REFUSED_TU = 1009999;
    /** KS reports no eCPM; its materials carry the source's "ecpm" of the data. */
    private static final double KS_REWARD_ECPM = 30;

    private final List<String> events = new ArrayList<>();
    private CarrackManager carrack;

    /**
     * The first call of carrack() in a new process (the settles rule forgets the last test's
     * mediation) starts the mediation with this test's application.
     */
    @Before
    public void freshMediation() {
        carrack = bbase.carrack();
    }

    // (a) A reward tu: requested, then shown twice, best eCPM first, as RewardAdPresenter does.
    @Test
    public void rewardTuShowsKsThenTcThroughShownRewardClose() {
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(carrack.allowRequestMaterial());

        request(REWARD_TU);
        assertEquals(Arrays.asList("finished"), events);
        assertTrue(carrack.hasCache(REWARD_TU));
        events.clear();

        // TC reports its price: level = 100 + floorMod(placement.hashCode(), 9900) cents.
        double tcEcpm = tcPrice("21002317");
        assertEquals(15.34, tcEcpm, 1e-9);

        showReward(REWARD_TU);
        showReward(REWARD_TU);

        assertEquals(Arrays.asList(
                "fetch:" + SSP_KS + "@" + KS_REWARD_ECPM, "shown:" + SSP_KS, "rewarded", "close",
                "fetch:" + SSP_TC + "@" + tcEcpm, "shown:" + SSP_TC, "rewarded", "close"), events);
        assertFalse(carrack.hasCache(REWARD_TU));
        assertEquals(-1, carrack.getHighestEcpmMaterialSpace(Arrays.asList(REWARD_TU)));
    }

    // (b) A native tu through KS: the app's layout goes into the AdContainer, bound to the ad.
    @Test
    public void embeddedTuThroughKsNativeFillsAdContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tu's other source is Naga; keep it out so that the KS source serves.
        MediationManager.getInstance().updatePlatformInterceptState(SSP_NG, TYPE_EMBEDDED, true);

        Map<String, Object> extras = new HashMap<>();
        carrack.requestMaterialBySourceName(EMBEDDED_TU, callback(), extras);
        waitFor("the request's answer", () -> !events.isEmpty());
        assertEquals(Arrays.asList("finished"), events);
        events.clear();

        AdContainer container = new AdContainer(activity);
        activity.setContentView(container);
        TestMaterialView view = new TestMaterialView(activity);
        final IEmbeddedMaterial[] fetched = new IEmbeddedMaterial[1];
        carrack.showEmbeddedUseBBase(EMBEDDED_TU, container, view, () -> events.add("click"),
                new CarrackManager.OnEmbeddedMaterialFetchCallback() {
                    @Override
                    public void onFailed() {
                        events.add("failed");
                    }

                    @Override
                    public void onSuccess(IEmbeddedMaterial material) {
                        fetched[0] = material;
                        events.add("fetch:" + material.getSSPId());
                        material.setOnMaterialShownListener(() -> events.add("shown"));
                    }
                });
        waitFor("the impression", () -> events.contains("shown"));

        assertNotNull(fetched[0]);
        assertEquals("11002312", fetched[0].getPlacement());
        assertEquals(1, container.getChildCount());
        assertSame(view.root, container.getChildAt(0));
        assertEquals("ad 1 for 11002312", view.title.getText().toString());
        assertEquals("description of ad 1 for 11002312", view.description.getText().toString());
        assertEquals("details", view.cta.getText().toString());
        assertEquals("ad 1 for 11002312", fetched[0].getTitle());

        view.root.performClick();
        idleMain();
        assertEquals(Arrays.asList("fetch:" + SSP_KS, "shown", "click"), events);
        assertFalse(carrack.hasCache(EMBEDDED_TU));
    }

    // (c) The splash: loaded on demand through KS, its fragment shown in the app's ViewGroup.
    @Test
    public void splashThroughKsShowsInViewGroup() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);

        ISplashListener listener = new ISplashListener() {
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
                events.add("skipOrFinish");
            }
        };
        // A container the activity does not hold: the listener hears the error.
        carrack.showSplash(SPLASH_TU, "splashAd", activity, new FrameLayout(activity), listener);
        waitFor("the error", () -> events.contains("error"));
        events.clear();

        container.removeAllViews();
        carrack.showSplash(SPLASH_TU, "splashAd", activity, container, listener);
        waitFor("the splash to end", () -> events.contains("skipOrFinish") || events.contains("error"));

        assertEquals(Arrays.asList("present", "skipOrFinish"), events);
        assertEquals(1, container.getChildCount());
        assertEquals("ad 1 for 10000000", ((TextView) container.getChildAt(0)).getText().toString());
    }

    // (d) With KS held back (as the server's watch-video strategy does), each reward tu holds its
    // TC material, priced by the stand-in; the highest-eCPM tu is the one priced highest.
    @Test
    public void highestEcpmTuIsTheOneTheStandInPricedHighest() {
        MediationManager.getInstance().updatePlatformInterceptState(SSP_KS, TYPE_INCENTIVE, true);
        List<Integer> tus = Arrays.asList(1002317, 1002311, 1002327, 1002347, 1002263, 1002275);
        int expected = -1;
        double best = 0;
        for (int tu : tus) {
            request(tu);
            double price = tcPrice("2" + tu);
            assertEquals(price, carrack.getMediationManager().peekEcpm(tu), 1e-9);
            if (price > best) {
                best = price;
                expected = tu;
            }
        }
        assertEquals(Arrays.asList("finished", "finished", "finished", "finished", "finished", "finished"), events);
        assertEquals(1002347, expected);
        assertEquals(16.27, best, 1e-9);

        assertEquals(expected, carrack.getHighestEcpmMaterialSpace(tus));
        // The order of the list does not matter.
        List<Integer> reversed = new ArrayList<>(tus);
        java.util.Collections.reverse(reversed);
        assertEquals(expected, carrack.getHighestEcpmMaterialSpace(reversed));
    }

    // A Naga tu keeps its cached ads best eCPM first: a later load priced higher goes ahead.
    @Test
    public void nagaTuKeepsItsAdsBestEcpmFirst() {
        request(1002318);
        BaseLoader loader = loaders(1002318).get(0);
        loader.getLoadImpl().mPlacement = "51002328";
        request(1002318);

        List<Double> ecpms = new ArrayList<>();
        loader.ads.forEach(ad -> ecpms.add(ad.getEcpm()));
        assertEquals(Arrays.asList(41.75, 41.44), ecpms);
    }

    // (e) An intercepted platform is neither asked nor shown; released, its cache serves again.
    @Test
    public void interceptedPlatformServesNothing() {
        MediationManager manager = MediationManager.getInstance();

        // Loaded while KS is intercepted: only TC is asked.
        manager.updatePlatformInterceptState(SSP_KS, TYPE_INCENTIVE, true);
        request(1002327);
        assertEquals(Arrays.asList(SSP_TC), sspIds(carrack.fetchIncentiveMaterials(1002327, 3)));
        manager.updatePlatformInterceptState(SSP_KS, TYPE_INCENTIVE, false);
        assertEquals(Arrays.asList(SSP_TC), sspIds(carrack.fetchIncentiveMaterials(1002327, 3)));

        // Loaded with both: KS first (30 against the TC price), until KS is intercepted.
        request(1002311);
        assertEquals(Arrays.asList(SSP_KS, SSP_TC), sspIds(carrack.fetchIncentiveMaterials(1002311, 3)));
        manager.updatePlatformInterceptState(SSP_KS, TYPE_INCENTIVE, true);
        assertEquals(Arrays.asList(SSP_TC), sspIds(carrack.fetchIncentiveMaterials(1002311, 3)));

        // Both intercepted: nothing cached counts, a request fails, a show finds nothing.
        manager.updatePlatformInterceptState(SSP_TC, TYPE_INCENTIVE, true);
        assertFalse(carrack.hasCache(1002311));
        assertEquals(-1, carrack.getHighestEcpmMaterialSpace(Arrays.asList(1002311, 1002327)));
        events.clear();
        request(1002311);
        assertEquals(Arrays.asList("failed"), events);
        events.clear();
        carrack.showIncentive(1002311, incentiveListener(), () -> events.add("click"), () -> events.add("close"),
                fetchCallback());
        assertEquals(Arrays.asList("fetch failed"), events);

        // Released: the cached materials serve again.
        manager.updatePlatformInterceptState(SSP_KS, TYPE_INCENTIVE, false);
        manager.updatePlatformInterceptState(SSP_TC, TYPE_INCENTIVE, false);
        assertEquals(Arrays.asList(SSP_KS, SSP_TC), sspIds(carrack.fetchIncentiveMaterials(1002311, 3)));
    }

    // A material is usable for 30 minutes after its load; then it drops out of the cache. The
    // mediation reads the wall clock, which Robolectric does not fake: the cached materials are
    // made older instead.
    @Test
    public void expiredMaterialDropsOutOfCache() {
        request(1002263);
        assertTrue(carrack.hasCache(1002263));

        age(1002263, Duration.ofMinutes(29));
        assertTrue(carrack.hasCache(1002263));
        assertEquals(2, carrack.fetchIncentiveMaterials(1002263, 3).size());

        age(1002263, Duration.ofMinutes(2));
        assertFalse(carrack.hasCache(1002263));
        assertTrue(carrack.fetchIncentiveMaterials(1002263, 3).isEmpty());
        assertEquals(-1, carrack.getHighestEcpmMaterialSpace(Arrays.asList(1002263)));

        // A new request loads fresh ones.
        request(1002263);
        assertEquals(Arrays.asList("finished", "finished"), events);
        assertTrue(carrack.hasCache(1002263));
        assertEquals(2, carrack.fetchIncentiveMaterials(1002263, 3).size());
    }

    // A load the SDKs refuse ends in the callback's failed path, and nothing can be shown.
    @Test
    public void refusedLoadTakesFailedPath() {
        request(REFUSED_TU);
        assertEquals(Arrays.asList("failed"), events);
        assertFalse(carrack.hasCache(REFUSED_TU));
        events.clear();

        carrack.showIncentive(REFUSED_TU, incentiveListener(), () -> events.add("click"), () -> events.add("close"),
                fetchCallback());
        assertEquals(Arrays.asList("fetch failed"), events);
    }

    // --- helpers

    /** Requests the tu and waits for its callback. */
    private void request(int tu) {
        int before = events.size();
        carrack.requestMaterialBySourceName(tu, callback(), null);
        waitFor("the request's answer", () -> events.size() > before);
    }

    /** Shows the tu's best rewarded video and waits for its close. */
    private void showReward(int tu) {
        assertEquals(tu, carrack.getHighestEcpmMaterialSpace(Arrays.asList(tu)));
        int closes = count("close");
        carrack.showIncentive(tu, incentiveListener(), () -> events.add("click"), () -> events.add("close"),
                fetchCallback());
        waitFor("the close", () -> count("close") > closes);
    }

    private LoadMaterialCallBack callback() {
        return new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                events.add("finished");
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        };
    }

    private IIncentiveMaterialListener incentiveListener() {
        return new IIncentiveMaterialListener() {
            @Override
            public void onRewarded(float amount, String name) {
                events.add("rewarded");
            }

            @Override
            public void onDismissed() {
                events.add("dismissed");
            }
        };
    }

    private CarrackManager.OnIncentiveMaterialFetchCallback fetchCallback() {
        return new CarrackManager.OnIncentiveMaterialFetchCallback() {
            @Override
            public void onFailed() {
                events.add("fetch failed");
            }

            @Override
            public void onSuccess(IIncentiveMaterial material) {
                final int ssp = material.getSSPId();
                events.add("fetch:" + ssp + "@" + material.getEcpm());
                material.setOnMaterialShownListener(() -> events.add("shown:" + ssp));
            }
        };
    }

    /** The eCPM of a TC load of the placement: the stand-in's level, in cents, over 100. */
    private static double tcPrice(String placement) {
        return (100 + Math.floorMod(placement.hashCode(), 9900)) / 100.0;
    }

    /** Moves the load time of the tu's cached materials back by the duration. */
    private static void age(int tu, Duration duration) {
        for (BaseLoader loader : loaders(tu)) {
            for (AdBase ad : loader.ads) {
                ad.loadTime -= duration.toMillis();
            }
        }
    }

    private static List<BaseLoader> loaders(int tu) {
        Map<Integer, ?> sources = ReflectionHelpers.getField(MediationManager.getInstance(), "sources");
        return ReflectionHelpers.getField(sources.get(tu), "loaders");
    }

    private static List<Integer> sspIds(List<IIncentiveMaterial> materials) {
        List<Integer> ids = new ArrayList<>();
        for (IIncentiveMaterial material : materials) {
            ids.add(material.getSSPId());
        }
        return ids;
    }

    private int count(String event) {
        int n = 0;
        for (String e : events) {
            if (e.equals(event)) {
                n++;
            }
        }
        return n;
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The platforms start on a worker thread and the SDKs answer on the main looper: runs the
     * main looper until the condition holds.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        Waits.until(what, condition, MediationTest::idleMain);
    }
}
