/*
 * Drives the app's start-up as a user would, using FirstRun's helpers against a BackendServer that
 * each test starts fresh. A first run goes through the landing page, where agreeing sets privacy
 * acceptance, Ezalter and ad-plan state, and then login. Later runs go through secondRun and the
 * splash, which forwards to the main screen or to login, or which is skipped when the server's ad
 * plan shuts ads for the channel. Deep links go through TransitActivity, which maps a link path to
 * a page and otherwise falls back to the startup activity. Every check of where the app went reads
 * the shadow application's started intents.
 */
package com.daltedex.smartdialer.startup;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.matrixbase.permission.PermissionActivity;
import com.daltedex.smartdialer.TransitActivity;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;
import com.tool.account.LoginPreActivity;
import com.tool.componentbase.ad.AdUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

import static com.game.matrix_moneyball.FirstRun.agree;
import static com.game.matrix_moneyball.FirstRun.launch;
import static com.game.matrix_moneyball.FirstRun.loginWithWeixin;
import static com.game.matrix_moneyball.FirstRun.open;
import static com.game.matrix_moneyball.FirstRun.started;
import static com.game.matrix_moneyball.FirstRun.tap;
import static com.game.matrix_moneyball.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What starts the program, as a new user meets it, against the backend stand-in: the launcher's
 * first and later runs, the landing page, deep links.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    private BackendServer server;
    private Application app;

    @Before
    public void freshInstall() {
        server = FreshInstall.start();
        app = RuntimeEnvironment.getApplication();
    }

    // ---- 1. Launch ----

    @Test
    public void laterRunGoesThroughTheSplashToTheMainScreen() {
        // A full first run comes first, so that the next launch counts as a later run of a
        // logged-in user.
        launch();
        agree(open(LandingPageActivity.class));
        loginWithWeixin(open(LoginPreActivity.class));
        started(TPDTabActivity.class);

        secondRun();
        StartupCommercialActivity splash = open(StartupCommercialActivity.class);
        // The splash finishes itself only after its ad has been shown and has ended.
        until("the stand-in's splash ad to show, then end", splash::isFinishing);
        ViewGroup ad = splash.findViewById(com.daltedex.business.R.id.content_container);
        // Exactly one view must be added to the ad container, carrying the text the test backend
        // serves for that ad.
        assertEquals(1, ad.getChildCount());
        assertEquals("ad 1 for 10000000", ((TextView) ad.getChildAt(0)).getText().toString());   // KS, tu 0
        assertEquals(TPDTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- 2. Landing page ----

    @Test
    public void firstRunShowsTheLandingPageWhoseLinksOpenTheirPages() {
        launch();
        LandingPageActivity landing = open(LandingPageActivity.class);
        TextView links = landing.findViewById(R.id.tv_privacy_and_agreement);
        // The cast holds only if the links are set as Spanned text carrying their click spans.
        Spanned text = (Spanned) links.getText();
        assertEquals("《用户协议》及《隐私政策》", text.toString());

        // The span on the first character is the agreement link. Clicking it must open
        // BrowserActivity with the agreement title and the agreement URL resource.
        text.getSpans(0, 1, ClickableSpan.class)[0].onClick(links);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户协议", page.getStringExtra("target_forward_title"));
        assertEquals(app.getString(R.string.separate_agreement_new_link), page.getStringExtra("target_forward_url"));

        // The span covering the last character is the privacy link.
        text.getSpans(text.length() - 1, text.length(), ClickableSpan.class)[0].onClick(links);
        page = shadowOf(app).getNextStartedActivity();
        assertEquals("隐私政策", page.getStringExtra("target_forward_title"));
        assertEquals(app.getString(R.string.separate_statement_new_link), page.getStringExtra("target_forward_url"));
    }

    @Test
    public void agreeAcceptsThePrivacyStartsEzalterAndLoginOpensTheMainScreen() {
        launch();
        LandingPageActivity landing = open(LandingPageActivity.class);
        agree(landing);

        assertTrue(UserPrivacyManager.getInstance().isHasAccepted());      // its broadcast came
        // The pref is set as soon as the user agrees, while the params and the ad plan arrive
        // later and are therefore polled.
        assertTrue(PrefUtil.getKeyBoolean("KEY_EZALTER_INITIALIZED", false));
        until("the Ezalter params", () -> "0".equals(EzalterClient.getInstance().getParamValue("exp_enable_pwd", null)));
        until("the channel's ad plan", () -> PrefUtil.containsKey("matrix_ad_show_status"));
        assertTrue(landing.isFinishing());

        loginWithWeixin(open(LoginPreActivity.class));
        // Login must leave the account logged in before the main screen is started.
        assertTrue(AccountUtil.isLogged());
        started(TPDTabActivity.class);
    }

    @Test
    public void disagreeAsksAgainThenAgreesOrQuits() {
        launch();
        LandingPageActivity landing = open(LandingPageActivity.class);
        tap(landing.findViewById(R.id.tv_disagree));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Disagreeing shows ConfirmQuitDialog and makes the page's first content view invisible
        // behind it.
        assertTrue(dialog instanceof ConfirmQuitDialog && dialog.isShowing());
        assertEquals(View.INVISIBLE, ((ViewGroup) landing.findViewById(android.R.id.content)).getChildAt(0).getVisibility());

        // Agreeing from the dialog closes it, and the flow goes on to PermissionActivity.
        tap(dialog.findViewById(R.id.tv_agree_user_privacy));
        assertFalse(dialog.isShowing());
        open(PermissionActivity.class);

        // A second landing page tests the quit branch: disagreeing and then quitting must finish
        // it.
        LandingPageActivity again = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        tap(again.findViewById(R.id.tv_disagree));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit_app));
        assertTrue(again.isFinishing());
    }

    // ---- 3. Deep links ----

    @Test
    public void deepLinkOpensThePageItsPathNamesWithItsQueryAsExtrasElseTheLauncher() {
        shadowOf(app).checkActivities(true);   // as a device: no such activity, no start
        // The query mixes string, int, boolean, empty and URL values to check that each becomes an
        // extra of its own type.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "matrixmoneyball://open/feedback/FeedBackActivity?from=push&count=3&fresh=true&note=&EXTRA_URL_STRING=https://www.games.example/a"));
        // The manifest must route this link to TransitActivity.
        assertEquals(TransitActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        TransitActivity transit = Robolectric.buildActivity(TransitActivity.class, link).setup().get();
        Intent page = shadowOf(app).getNextStartedActivity();
        // The path after open maps onto the app package. For example, feedback/FeedBackActivity
        // becomes com.daltedex.smartdialer.feedback.FeedBackActivity.
        assertEquals("com.daltedex.smartdialer.feedback.FeedBackActivity", page.getComponent().getClassName());
        assertEquals("push", page.getStringExtra("from"));
        assertEquals(3, page.getIntExtra("count", 0));
        assertTrue(page.getBooleanExtra("fresh", false));
        assertEquals("", page.getStringExtra("note"));
        assertEquals("https://www.games.example/a", page.getStringExtra("EXTRA_URL_STRING"));
        assertTrue(transit.isFinishing());

        for (String path : new String[]{"NoSuchPage", "VersionInfoActivity"}) {   // no page; a page not for links
            Robolectric.buildActivity(TransitActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("matrixmoneyball://open/" + path))).setup();
            Intent startup = shadowOf(app).getNextStartedActivity();
            // Both bad paths must fall back to TPDStartupActivity with FLAG_ACTIVITY_CLEAR_TOP
            // set.
            assertEquals("com.daltedex.smartdialer.v6.TPDStartupActivity", startup.getComponent().getClassName());
            assertTrue((startup.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    // ---- Start-up branches ----

    @Test
    public void loggedOutLaterRunGoesFromTheSplashToLogin() {
        launch();
        agree(open(LandingPageActivity.class));
        started(LoginPreActivity.class);                     // the user leaves without logging in

        secondRun();
        StartupCommercialActivity splash = open(StartupCommercialActivity.class);
        until("the splash to end", splash::isFinishing);
        // Without a login, a later run leads from the splash to LoginPreActivity instead of the
        // main screen.
        assertEquals(LoginPreActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunWithAdsShutForTheChannelSkipsTheSplash() {
        // The served ad plan lists official in ad_close_channels, which must switch ads off for
        // this build after login.
        server.setData("ad_plan", "{\"ad_show_status\": \"1\", \"roi_plan\": \"0\", \"ad_close_channels\": [\"official\"]}");
        launch();
        agree(open(LandingPageActivity.class));
        loginWithWeixin(open(LoginPreActivity.class));
        until("ads off", () -> !AdUtils.isAdOpen());

        secondRun();
        // With ads shut, the launch starts the main screen directly and no splash is opened.
        assertEquals(TPDTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The app started again, as from the home screen. */
    private void secondRun() {
        // FreshInstall.restart comes first. The intents recorded by the earlier run are then
        // cleared, so getNextStartedActivity sees only this launch's.
        FreshInstall.restart();
        shadowOf(app).clearNextStartedActivities();
        launch();
    }
}
