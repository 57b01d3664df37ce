/*
 * Tests TPDTabActivity's methods as the Unity game calls them. openMainScreen first takes a fresh
 * user through launch, the landing page and login, sets the screen up, and clears both the
 * recorded started intents and UnityPlayer.MESSAGES. What the game would hear is read from
 * MESSAGES by message and awaitMessage, taking entries of the form object, method, message and
 * counting only those sent to GameMain. The screen field keeps the ActivityController so each test
 * can drive lifecycle calls, and closeMainScreen tears it down after each test. Server-side
 * effects such as stats records and logged-in state are read from the BackendServer.
 */
package com.daltedex.smartdialer.v6;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.encrypt.EncryptSDK;
import com.daltedex.matrixbase.utils.RxBus;
import com.daltedex.matrixbase.utils.RxBusEvent;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.checkupdate.CheckUpdatePolicyDialog;
import com.daltedex.smartdialer.commercial.coupon.view.CouponCenterActivity;
import com.daltedex.smartdialer.commercial.offlineincome.helper.OfflineCoinHelper;
import com.daltedex.smartdialer.commercial.offlineincome.view.OfflineCoinActivity;
import com.daltedex.smartdialer.commercial.piggybanks.PiggyBankActivity;
import com.daltedex.smartdialer.commercial.task.view.TaskActivity;
import com.daltedex.smartdialer.feedback.AboutDaltedexActivity;
import com.daltedex.smartdialer.feedback.CancelAccountActivity;
import com.daltedex.smartdialer.feedback.FeedBackActivity;
import com.daltedex.smartdialer.feedback.RevokePermissionActivity;
import com.daltedex.smartdialer.settings.SettingsMainActivity;
import com.daltedex.smartdialer.settings.SettingsMessageReminderActivity;
import com.daltedex.smartdialer.startup.LandingPageActivity;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.R;
import com.game.matrix_moneyball.Waits;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tool.account.AccountUtil;
import com.tool.account.LoginPreActivity;
import com.tool.commercial.ads.taskvideo.NagaRewardVideoAdManager;
import com.tool.commercial.ads.view.BelowDialogStreamAdView;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.server.BackendServer;

import static com.game.matrix_moneyball.FirstRun.agree;
import static com.game.matrix_moneyball.FirstRun.idle;
import static com.game.matrix_moneyball.FirstRun.launch;
import static com.game.matrix_moneyball.FirstRun.loginWithWeixin;
import static com.game.matrix_moneyball.FirstRun.open;
import static com.game.matrix_moneyball.FirstRun.started;
import static com.game.matrix_moneyball.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen on the Unity stand-in, for a new user who came in through the landing page and
 * a WeChat login: what it sets up, and each IUnityInterface method called as the game calls it,
 * with what the game hears back through UnityPlayer.UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    /** Rewarded video of the reward screens: Kuaishou, eCPM 30, over Tencent. */
    private static final int TU_REWARD = 1002317;
    /** Pangle full-screen video, eCPM 25, over a Baidu interstitial. */
    private static final int TU_FULL_SCREEN = 1002489;
    /**
     * The native ad unit used by both the cache check and the native overlay test.
     */
    private static final int TU_NATIVE = 1002312;

    private BackendServer server;
    private Application app;
    /**
     * screen drives the lifecycle, while game is its activity, the object whose bridge methods the
     * tests call.
     */
    private ActivityController<TPDTabActivity> screen;
    private TPDTabActivity game;

    @Before
    public void freshInstall() {
        server = FreshInstall.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** The screen goes, and its subscriptions with it: the next test is a new process. */
    @After
    public void closeMainScreen() {
        // Only tests that opened the main screen have a controller to tear down.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** A new user's way to the main screen: the landing page's Agree, then a WeChat login. */
    private void openMainScreen() {
        launch();
        agree(open(LandingPageActivity.class));
        loginWithWeixin(open(LoginPreActivity.class));
        // Builds the main screen from the intent that login started, so it carries the same
        // extras.
        screen = Robolectric.buildActivity(TPDTabActivity.class, started(TPDTabActivity.class)).setup();
        game = screen.get();
        // Idling first lets start-up work post its messages and activity starts. Both are then
        // cleared, so each test sees only what its own calls produce.
        idle();
        shadowOf(app).clearNextStartedActivities();
        UnityPlayer.MESSAGES.clear();
    }

    // ---- 4. The main screen ----

    @Test
    public void mainScreenSetsUpTheGameAndFollowsTheAppsStates() {
        openMainScreen();
        ViewGroup root = game.findViewById(com.tool.componentbase.R.id.fl_container);
        assertEquals(2, root.getChildCount());                           // the game, its cover
        View cover = root.getChildAt(1);
        assertTrue(cover instanceof ImageView && cover.getVisibility() == View.VISIBLE);
        // RxBus event 4 hides the cover, and idle lets the main looper handle it.
        RxBus.getIns().post(new RxBusEvent(4));
        idle();
        assertEquals(View.GONE, cover.getVisibility());
        until("a new user's policy dialog", () -> ShadowDialog.getLatestDialog() instanceof CheckUpdatePolicyDialog);
        // Polls until both Naga reward units report an ad they can show.
        until("the Naga videos", () -> NagaRewardVideoAdManager.INSTANCE.canShowAd(1002318) && NagaRewardVideoAdManager.INSTANCE.canShowAd(1002328));

        RxBus.getIns().post(new RxBusEvent(1));                     // logout; its success posts 2, login
        until("the logout", () -> !AccountUtil.isLogged());
        started(LoginPreActivity.class);

        screen.pause().stop();
        // Stopping the screen writes the leave time, so getLastLeftTime is no longer 0.
        assertNotEquals(0, OfflineCoinHelper.INSTANCE.getLastLeftTime());
    }

    // ---- 5. The Unity bridge ----

    @Test
    public void gameQueriesGetTheirAnswers() {
        openMainScreen();
        assertEquals(AccountUtil.getAuthToken(), game.getToken());
        assertEquals(EncryptSDK.getHash(), game.getHash());
        assertEquals("https://api.games.example/a", game.getHost());
        assertTrue(game.isAdOpen());
        // The notch height is read only after the window has focus.
        screen.windowFocusChanged(true);
        assertEquals(0, game.getDeviceNotchHeight());                    // no cutout on this device
        assertEquals("1000", game.getAdGateVersion());
        assertTrue(game.isNativeAdCacheReady(TU_NATIVE));
        assertTrue(game.encryptEnable());
        String url = "https://api.games.example/a/yellowpage_v3/money_ball/task/finish";
        // encrypt must change the body, and decrypt with the same url, headers and method must
        // restore it. This checks the round trip rather than a fixed cipher text.
        String sealed = data(game.encrypt(url, "{}", "POST", "{\"task_id\":\"t1\"}"));
        assertNotEquals("{\"task_id\":\"t1\"}", sealed);
        assertEquals("{\"task_id\":\"t1\"}", data(game.decrypt(url, "{}", "POST", sealed)));

        game.recordJsonMapData("{\"path\":\"path_unity_test\",\"statMapList\":[{\"key\":\"level\",\"value\":\"3\"}]}");
        screen.pause().resume();                              // back on the screen, the stats go out
        // Matches on both the path and the level value 3, so a record from any other source cannot
        // end the wait.
        until("the game's record", () -> server.stats().stream().anyMatch(record -> "path_unity_test".equals(record.get("path").getAsString())
                && "3".equals(record.getAsJsonObject("value").get("level").getAsString())));

        game.hideSplash();
        idle();
        // hideSplash takes effect only once the main looper runs, which idle provides.
        assertEquals(View.GONE, game.findViewById(R.id.view_cover).getVisibility());
        game.finishActivity();
        idle();
        // finishActivity moves the task to the back, which the shadow records, instead of the test
        // expecting the activity to finish.
        assertTrue(shadowOf(game).isTaskMovedToBack());
    }

    @Test
    public void openPageOpensEveryTargetPage() {
        openMainScreen();
        // Each pair maps a page code to either an expected activity class or, for codes 201 to
        // 205, the URL that BrowserActivity must receive.
        List<Object[]> pages = Arrays.asList(
                new Object[]{101, SettingsMainActivity.class}, new Object[]{102, SettingsMessageReminderActivity.class},
                new Object[]{103, CancelAccountActivity.class}, new Object[]{104, RevokePermissionActivity.class},
                new Object[]{105, AboutDaltedexActivity.class}, new Object[]{106, FeedBackActivity.class},
                new Object[]{201, app.getString(R.string.separate_statement_new_link)},
                new Object[]{202, app.getString(R.string.separate_agreement_new_link)},
                new Object[]{203, "http://www.activity-host.example/moneyball/activitytixian_rules.html"},
                new Object[]{204, "http://www.activity-host.example/moneyball/activity_rules.html"},
                new Object[]{205, "https://static-cdn.example/web_pro/h5-activities/pass-with-ball/index.html#/record/withdraw"},
                new Object[]{301, CouponCenterActivity.class}, new Object[]{302, TaskActivity.class},
                new Object[]{303, PiggyBankActivity.class});
        for (Object[] page : pages) {
            game.openPage((Integer) page[0]);
            idle();
            // getNextStartedActivity consumes the intent, so each code is checked against its own
            // start.
            Intent opened = shadowOf(app).getNextStartedActivity();
            // A class means a page opened directly. A string means a page opened in
            // BrowserActivity with that URL in target_forward_url.
            if (page[1] instanceof Class) {
                assertEquals("page " + page[0], ((Class<?>) page[1]).getName(), opened.getComponent().getClassName());
            } else {
                assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("page " + page[0], page[1], opened.getStringExtra("target_forward_url"));
            }
        }
    }

    @Test
    public void rewardVideoTellsTheGameItsTuAndEcpm() {
        openMainScreen();
        // The unit is registered before the ad is requested. The result must report type 1, this
        // unit and an eCPM of 30.
        game.registerTu(TU_REWARD, 8);
        game.startRewardAd(TU_REWARD, 8, null);
        JsonObject result = JsonParser.parseString(awaitMessage("AdResultSuccess_A2U")).getAsJsonObject();
        assertEquals("1", result.get("type").getAsString());
        assertEquals(TU_REWARD, result.get("tu").getAsInt());
        assertEquals(30, result.get("eCPM").getAsInt());
    }

    @Test
    public void fullScreenAndNativeAdsAsTheGameAsks() {
        openMainScreen();
        // The full-screen unit also goes through startRewardAd, yet it reports type 3 and an eCPM
        // of 25.
        game.startRewardAd(TU_FULL_SCREEN, 11, null);
        JsonObject result = JsonParser.parseString(awaitMessage("AdResultSuccess_A2U")).getAsJsonObject();
        assertEquals("3", result.get("type").getAsString());
        assertEquals(TU_FULL_SCREEN, result.get("tu").getAsInt());
        assertEquals(25, result.get("eCPM").getAsInt());

        // Cleared so that awaitMessage finds the native ad's result rather than the full-screen
        // one, since both use AdResultSuccess_A2U.
        UnityPlayer.MESSAGES.clear();
        game.showNativeAd(TU_NATIVE, 0, 120, 900, 300);
        result = JsonParser.parseString(awaitMessage("AdResultSuccess_A2U")).getAsJsonObject();
        assertEquals("0", result.get("type").getAsString());
        assertEquals(-1, result.get("eCPM").getAsInt());
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The native ad is expected as the last child added to the window's decor view.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(overlay instanceof BelowDialogStreamAdView);
        game.removeNativeAd(TU_NATIVE);
        idle();
        // Removing the ad detaches the overlay, so its parent becomes null.
        assertNull(overlay.getParent());
    }

    @Test
    public void onGameBeginAndEachReturnOfferTheOfflineCoins() {
        openMainScreen();
        PrefUtil.setKey("key_last_left_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));   // left yesterday
        game.onGameBegin();
        // One second of main-looper time is enough for onGameBegin to start OfflineCoinActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(OfflineCoinActivity.class);

        screen.pause().stop();                                   // away until the next day
        // The time is set again after stop, because stopping writes its own leave time. Restart,
        // start and resume must then offer the coins again.
        PrefUtil.setKey("key_last_left_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        screen.restart().start().resume();
        started(OfflineCoinActivity.class);
    }

    @Test
    public void gameBeginAndEachPauseAskTheGameForAScreenCapture() {
        openMainScreen();
        // The capture path the game is given lies in the activity's cache directory.
        String shot = game.getCacheDir() + "/unity_screen_shot.jpg";
        game.onGameBegin();
        assertEquals(shot, awaitMessage("CaptureScreen_A2U"));
        UnityPlayer.MESSAGES.clear();
        screen.pause().resume();
        // Read without waiting, so the capture request must already be present when pause and
        // resume return.
        assertEquals(shot, message("CaptureScreen_A2U"));
    }

    @Test
    public void logoutClearsTheAccountAndTellsTheGame() {
        openMainScreen();
        // The old token is kept to check that logout yields a new one whose server-side user is
        // not logged in.
        String token = AccountUtil.getAuthToken();
        game.logout();
        until("the logout", () -> !AccountUtil.isLogged());
        assertNotEquals(token, AccountUtil.getAuthToken());
        assertFalse(server.user(AccountUtil.getAuthToken()).loggedIn());
        awaitMessage("LogoutResult_A2U");
        started(LoginPreActivity.class);                        // and the login screen again
    }

    // ---- Branches ----

    @Test
    public void rewardAdWithoutNetworkTellsTheGameItFailed() {
        openMainScreen();
        // Clearing the active network makes the ad request fail before any ad loads.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        game.startRewardAd(TU_REWARD, 8, null);
        // The failure message carries the unit as a string, a toast reports the failure, and no
        // success message is sent.
        assertEquals(String.valueOf(TU_REWARD), awaitMessage("AdResultFailed_A2U"));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertNull(message("AdResultSuccess_A2U"));
    }

    /** The message of the first call of method the game heard, within the bounded wait. */
    private static String awaitMessage(String method) {
        return Waits.found(method, () -> message(method));
    }

    private static String message(String method) {
        // Iterates under the list's own lock, so additions made under the same lock cannot change
        // the list mid-loop.
        synchronized (UnityPlayer.MESSAGES) {
            for (String[] message : UnityPlayer.MESSAGES) {
                // Only messages to GameMain count, and the first match wins, which is why tests
                // clear MESSAGES before expecting the same method again.
                if ("GameMain".equals(message[0]) && method.equals(message[1])) {
                    return message[2];
                }
            }
        }
        // Null means the method has not been heard yet. awaitMessage keeps polling on it, and the
        // no-network test asserts it.
        return null;
    }

    /** The data of EncryptHelper's answer, as the game reads it. */
    private static String data(String answer) {
        // The answer must be a JSON object with a data field, and that field is read as a string.
        return JsonParser.parseString(answer).getAsJsonObject().get("data").getAsString();
    }
}
