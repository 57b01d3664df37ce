package com.eldedor.android.mediation;

import android.app.Activity;
import android.app.Application;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.impl.MediationRelayActivity;
import com.eldedor.android.mediation.impl.bd.BaiduRelayPopupActivity;
import com.eldedor.android.mediation.impl.tt.TTRelayVideoPopupActivity;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.StartedActivities;
import com.game.matrix_moneyball.Waits;
import com.tool.commercial.ads.view.AdContainer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Popup and embedded ads through the app's facade (bbase.carrack()), served by the Pangle, Baidu
 * and Naga platforms over their SDK stand-ins, with the tus of assets/mediation_config.json.
 * The test plays the system's part for the Activities the platforms start (relay Activities):
 * it creates each, and resumes it unless it finished in onCreate; it destroys those that finish.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationPopupEmbeddedTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    /** Popup tu (PopupAdHelper's): Pangle full-screen video (eCPM 25) above a Baidu interstitial (15). */
    private static final int TU_POPUP = 1002489;
    /** Another popup tu, served the same way. */
    private static final int TU_POPUP_2 = 1002264;
    /**
     * Native tu under dialogs: Kuaishou (eCPM 10, not in this build) and Naga, whose eCPM is its
     * price, 41.38 for placement 51002312 on the stand-in: Naga's material is the best either way.
     */
    private static final int TU_EMBEDDED = 1002312;

    private static final int SSP_BAIDU = 100;
    private static final int SSP_PANGLE = 107;
    private static final int SSP_NAGA = 118;

    private Application app;
    private StartedActivities started;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        started = new StartedActivities();
    }

    @Test
    public void popupThroughPangle_playsInItsRelayActivity_shownThenClosed() throws Exception {
        CarrackManager carrack = bbase.carrack();
        request(carrack, TU_POPUP);
        assertTrue(carrack.hasCache(TU_POPUP));

        IPopupMaterial material = showPopup(carrack, TU_POPUP);
        assertEquals(SSP_PANGLE, material.getSSPId());
        assertEquals("31002489", material.getPlacement());
        assertEquals(25.0, material.getEcpm(), 0.0);

        // No Activity is in front: the video plays in its relay Activity, which the close finishes.
        ActivityController<? extends Activity> relay = awaitLaunched(TTRelayVideoPopupActivity.class);
        pumpUntil("popup closed", () -> events.contains("close"));
        pumpUntil("relay finished", () -> relay.get().isDestroyed());
        // The stand-in's full-screen video plays show, video end and close, no click.
        assertEquals(Arrays.asList("fetched", "shown", "close"), events);
    }

    @Test
    public void popupThroughBaidu_afterPangleOne_loadsAndShowsInRelayActivities() throws Exception {
        CarrackManager carrack = bbase.carrack();
        request(carrack, TU_POPUP_2);
        // Baidu loads its interstitial in the mediation's relay Activity, which finishes at once.
        ActivityController<? extends Activity> loadRelay = started.last(MediationRelayActivity.class);
        assertNotNull("Baidu's load ran in no relay Activity", loadRelay);
        assertTrue(loadRelay.get().isFinishing());

        // One request filled both sources: the first show takes Pangle's (higher eCPM)...
        assertEquals(SSP_PANGLE, showPopup(carrack, TU_POPUP_2).getSSPId());
        pumpUntil("Pangle popup closed", () -> events.contains("close"));
        events.clear();

        // ...and the second Baidu's, which shows in Baidu's relay Activity until its close.
        assertTrue(carrack.hasCache(TU_POPUP_2));
        IPopupMaterial material = showPopup(carrack, TU_POPUP_2);
        assertEquals(SSP_BAIDU, material.getSSPId());
        assertEquals("41002264", material.getPlacement());
        assertEquals(15.0, material.getEcpm(), 0.0);
        ActivityController<? extends Activity> relay = awaitLaunched(BaiduRelayPopupActivity.class);
        pumpUntil("Baidu popup closed", () -> events.contains("close"));
        pumpUntil("Baidu relay finished", () -> relay.get().isDestroyed());
        // The stand-in's interstitial plays present and dismiss, no click.
        assertEquals(Arrays.asList("fetched", "shown", "close"), events);
        assertTrue(!carrack.hasCache(TU_POPUP_2));
    }

    @Test
    public void embeddedThroughNaga_fillsAdContainerWithAppView_reportsShownAndClick() throws Exception {
        CarrackManager carrack = bbase.carrack();
        request(carrack, TU_EMBEDDED);

        AdContainer container = new AdContainer(app);
        TestMaterialView view = new TestMaterialView(app);
        final IEmbeddedMaterial[] fetched = new IEmbeddedMaterial[1];
        carrack.showEmbeddedUseBBase(TU_EMBEDDED, container, view, () -> events.add("click"),
                new CarrackManager.OnEmbeddedMaterialFetchCallback() {
                    @Override
                    public void onFailed() {
                        events.add("failed");
                    }

                    @Override
                    public void onSuccess(IEmbeddedMaterial material) {
                        fetched[0] = material;
                        events.add("fetched");
                        material.setOnMaterialShownListener(() -> events.add("shown"));
                    }
                });

        IEmbeddedMaterial material = fetched[0];
        assertNotNull("no material: " + events, material);
        assertEquals(SSP_NAGA, material.getSSPId());
        assertEquals("51002312", material.getPlacement());
        assertEquals(41.38, material.getEcpm(), 1e-9);
        // The app's view holds the ad's parts and sits in the container.
        assertEquals(1, container.getChildCount());
        assertSame(view.root, container.getChildAt(0));
        assertEquals("ad 1 for 51002312", view.title.getText().toString());
        assertEquals("description of ad 1 for 51002312", view.description.getText().toString());
        assertEquals("details", view.cta.getText().toString());
        assertEquals("ad 1 for 51002312", material.getTitle());
        assertEquals("stub://naga/51002312/1/icon.png", material.getIconUrl());
        assertEquals("stub://naga/51002312/1/image.png", material.getBannerUrl());

        pumpUntil("impression", () -> events.contains("shown"));
        view.root.performClick();
        pumpUntil("click", () -> events.contains("click"));
        assertEquals(Arrays.asList("fetched", "shown", "click"), events);
    }

    /** Requests the tu as the app does and waits for the round's answer, which must be a fill. */
    private void request(CarrackManager carrack, int tu) {
        final String[] answer = new String[1];
        carrack.requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                answer[0] = "finished";
            }

            @Override
            public void onFailed() {
                answer[0] = "failed";
            }
        }, null);
        pumpUntil("request of tu " + tu, () -> answer[0] != null);
        assertEquals("request of tu " + tu, "finished", answer[0]);
    }

    /** showMaterialByPopup as PopupAdHelper calls it; the fetch callback sets the shown listener. */
    private IPopupMaterial showPopup(CarrackManager carrack, int tu) {
        final IPopupMaterial[] fetched = new IPopupMaterial[1];
        carrack.showMaterialByPopup(tu, () -> events.add("click"), () -> events.add("close"),
                new CarrackManager.OnPopupMaterialFetchCallback() {
                    @Override
                    public void onFailed() {
                        events.add("failed");
                    }

                    @Override
                    public void onSuccess(IPopupMaterial material) {
                        fetched[0] = material;
                        events.add("fetched");
                        material.setOnMaterialShownListener(() -> events.add("shown"));
                    }
                });
        assertNotNull("no popup of tu " + tu + ": " + events, fetched[0]);
        return fetched[0];
    }

    /** Plays the system for the Activities started until the condition holds (platforms start on a thread). */
    private void pumpUntil(String what, BooleanSupplier condition) {
        Waits.until(what, condition, started::play);
    }

    private ActivityController<? extends Activity> awaitLaunched(Class<? extends Activity> type) {
        pumpUntil(type.getSimpleName() + " started", () -> started.last(type) != null);
        return started.last(type);
    }
}
