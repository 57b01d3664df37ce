package com.eldedor.android.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.impl.MediationRelayActivity;
import com.eldedor.android.mediation.impl.bd.BaiduRelayPopupActivity;
import com.eldedor.android.mediation.impl.tt.TTRelayVideoPopupActivity;
import com.game.matrix_moneyball.FreshInstall;
import com.tool.commercial.ads.view.AdContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Popup and embedded ads through the app's facade (bbase.carrack()), served by the Pangle, Baidu
 * and Naga platforms over their SDK stand-ins, with the tus of assets/mediation_config.json.
 * The test plays the system's part for the Activities the platforms start (relay Activities):
 * it creates each, and resumes it unless it finished in onCreate; it destroys those that finish.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationPopupEmbeddedTest {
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
    /** Activities the platforms started, and whether each is still alive. */
    private final Map<ActivityController<? extends Activity>, Boolean> launched = new LinkedHashMap<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static state between tests: a new mediation, as in a new process.
        FreshInstall.resetMediation();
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
        pumpUntil("relay finished", () -> !launched.get(relay));
        assertTrue(relay.get().isFinishing());
        // The stand-in's full-screen video plays show, video end and close, no click.
        assertEquals(Arrays.asList("fetched", "shown", "close"), events);
    }

    @Test
    public void popupThroughBaidu_afterPangleOne_loadsAndShowsInRelayActivities() throws Exception {
        CarrackManager carrack = bbase.carrack();
        request(carrack, TU_POPUP_2);
        // Baidu loads its interstitial in the mediation's relay Activity, which finishes at once.
        ActivityController<? extends Activity> loadRelay = findLaunched(MediationRelayActivity.class);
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
        pumpUntil("Baidu relay finished", () -> !launched.get(relay));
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
    private void request(CarrackManager carrack, int tu) throws InterruptedException {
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

    /**
     * Runs the main looper and plays the system: launches the Activities started, destroys the
     * finished ones; until the condition holds, for at most 5 s (platforms start on a thread).
     */
    private void pumpUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what + "; events " + events);
            }
            Thread.sleep(20);
        }
    }

    private void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            launch(started);
        }
        for (Map.Entry<ActivityController<? extends Activity>, Boolean> entry : launched.entrySet()) {
            ActivityController<? extends Activity> controller = entry.getKey();
            if (entry.getValue() && controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                entry.setValue(false);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void launch(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (controller.get().isFinishing()) {
            controller.destroy();
            launched.put(controller, false);
        } else {
            controller.start().postCreate(null).resume().visible();
            launched.put(controller, true);
        }
    }

    private ActivityController<? extends Activity> findLaunched(Class<? extends Activity> type) {
        for (ActivityController<? extends Activity> controller : launched.keySet()) {
            if (type.isInstance(controller.get())) {
                return controller;
            }
        }
        return null;
    }

    private ActivityController<? extends Activity> awaitLaunched(Class<? extends Activity> type) throws InterruptedException {
        pumpUntil(type.getSimpleName() + " started", () -> findLaunched(type) != null);
        return findLaunched(type);
    }

    /** The app's own native ad layout, as AdCustomMaterialView gives it. */
    private static final class TestMaterialView implements ICustomMaterialView {
        final LinearLayout root;
        final TextView title;
        final TextView description;
        final TextView cta;
        final ImageView icon;
        final ImageView banner;

        TestMaterialView(Context context) {
            root = new LinearLayout(context);
            title = new TextView(context);
            description = new TextView(context);
            cta = new TextView(context);
            icon = new ImageView(context);
            banner = new ImageView(context);
            for (View child : Arrays.asList(icon, title, description, banner, cta)) {
                root.addView(child);
            }
        }

        @Override
        public View getRootView() {
            return root;
        }

        @Override
        public View getTitleView() {
            return title;
        }

        @Override
        public View getIconView() {
            return icon;
        }

        @Override
        public View getBannerView() {
            return banner;
        }

        @Override
        public View getDescriptionView() {
            return description;
        }

        @Override
        public View getCTAView() {
            return cta;
        }

        @Override
        public View getAdChoiceView() {
            return null;
        }

        @Override
        public View getAdTagView() {
            return null;
        }

        @Override
        public ImageView getOptOutView() {
            return null;
        }

        @Override
        public ImageView getFlurryBrandLogo() {
            return null;
        }

        @Override
        public ImageView getPangolinLogo() {
            return null;
        }
    }
}
