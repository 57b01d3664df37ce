/*
 * Opens the about, account-cancelling, revoke and feedback pages through their public start
 * methods and checks what each one shows and sends. Every page is built from the intent its start
 * method queued, so a test also proves the intent targets the right activity. The about page's
 * hidden door is opened by repeated title taps and writes prefs only when given the password held
 * in the remote params. Cancelling the account is checked against the backend, and the screenshot
 * flow runs through a registered media provider whose newest image a test sets.
 */
package com.daltedex.smartdialer.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.matrixbase.utils.RxBus;
import com.daltedex.matrixbase.utils.RxBusEvent;
import com.daltedex.matrixbase.view.StrokeDoubleTextView;
import com.daltedex.smartdialer.VersionInfoActivity;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.checkupdate.ClearCacheDialog;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.game.matrix_moneyball.FirstRun;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;
import com.tool.controller.Controller;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import io.reactivex.observers.TestObserver;
import rx.Subscription;
import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.game.matrix_moneyball.FirstRun.tap;
import static com.game.matrix_moneyball.Waits.until;
import static org.robolectric.Shadows.shadowOf;

/**
 * The about page with its debug door, account cancelling and the feedback pages, opened by the
 * start methods the main screen calls, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPagesTest {
    /**
     * Applied around every test, so each one starts from a fresh install.
     */
    @Rule
    public final TestRule settles = FreshInstall.settles();

    private BackendServer server;
    private Application app;
    private Subscription mainScreen;

    @Before
    public void freshInstall() {
        server = FreshInstall.start();
        app = RuntimeEnvironment.getApplication();
        // Every test assumes a logged-in app; the cancel requests need a valid cookie.
        assertTrue(AccountUtil.validateCookie());
    }

    @After
    public void leaveMainScreen() {
        // Only the cancelling test subscribes; ending the subscription keeps its logout handler
        // from reacting to events in later tests.
        if (mainScreen != null) {
            mainScreen.unsubscribe();
        }
    }

    // ---- About and its debug door ----

    @Test
    public void aboutShowsVersionAndLinksAndItsDoorRefusesAWrongPassword() {
        AboutDaltedexActivity about = started(AboutDaltedexActivity.class, () -> AboutDaltedexActivity.start(app));
        assertEquals("当前版本：1.0.0.0(2021-08-19)", text(about, R.id.tv_app_version));
        assertEquals("关于我们", title(about));
        // The privacy line holds two clickable spans: the first opens the agreement link, the
        // second the statement link, each through BrowserActivity.
        ClickableSpan[] links = links(about.findViewById(R.id.tv_separate_privacy));
        links[0].onClick(about.findViewById(R.id.tv_separate_privacy));
        assertEquals(app.getString(R.string.separate_agreement_new_link), forwardUrl());
        links[1].onClick(about.findViewById(R.id.tv_separate_privacy));
        assertEquals(app.getString(R.string.separate_statement_new_link), forwardUrl());

        // The first door needs six title taps; the later doors in these tests open after five.
        AlertDialog door = openDoor(about, 6);
        ((EditText) door.findViewById(R.id.et_pwd)).setText("wrong");
        ((EditText) door.findViewById(R.id.et_exp_key)).setText("video_change");
        ((Switch) door.findViewById(R.id.switch_skip_ads)).setChecked(true);
        // A wrong password leaves the skip-ads switch without effect.
        tap(door.findViewById(R.id.confirm_skip));
        assertFalse(PrefUtil.getKeyBoolean("KEY_CHARLES_SKIP_ADS", false));
        door = openDoor(about, 5);                           // no skip password is set: an empty one
        ((Switch) door.findViewById(R.id.switch_skip_ads)).setChecked(true);
        tap(door.findViewById(R.id.confirm_skip));
        assertFalse(PrefUtil.getKeyBoolean("KEY_CHARLES_SKIP_ADS", false));
        door = openDoor(about, 5);
        ((EditText) door.findViewById(R.id.et_pwd)).setText("wrong");
        // The positive button with a wrong password stores neither the experiment flag nor its
        // key.
        tap(door.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(PrefUtil.getKeyBoolean("exp_enable", false));
        assertEquals("", PrefUtil.getKeyString("EXP_KEY", ""));
    }

    @Test
    public void doorTakesTheRemotePasswordsSetsThePrefsAndOpensVersionInfo() throws Exception {
        // The backend serves this value as the skip password; the client is initialized afterwards
        // so its first fetch carries it.
        server.setParam("charles_skip_ads_enable", "skip-pwd");
        EzalterClient.getInstance().initialize(app, "YOUR_EZALTER_APP_ID", AccountUtil.getAuthToken(),
                "ezalter-server.example", Collections.singletonList("div_main"));
        // The params arrive asynchronously, so the door is opened only after the value is
        // readable.
        until("the Ezalter params", () -> "skip-pwd".equals(EzalterUtil.getStringValue("charles_skip_ads_enable", "")));
        AboutDaltedexActivity about = started(AboutDaltedexActivity.class, () -> AboutDaltedexActivity.start(app));

        AlertDialog door = openDoor(about, 6);
        ((EditText) door.findViewById(R.id.et_pwd)).setText(EzalterUtil.getStringValue("exp_enable_pwd", null));
        ((EditText) door.findViewById(R.id.et_exp_key)).setText("video_change");
        ((EditText) door.findViewById(R.id.et_exp_value)).setText("fullscreen");
        // The right password stores the flag, key and value together.
        tap(door.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(PrefUtil.getKeyBoolean("exp_enable", false));
        assertEquals("video_change", PrefUtil.getKeyString("EXP_KEY", ""));
        assertEquals("fullscreen", PrefUtil.getKeyString("exp_value", ""));
        // The stored value reaches the app's experiment lookup, not only the prefs.
        assertEquals("fullscreen", Controller.getInst().getResult(Controller.KEY_VIDEO_CHANGE));   // what the app reads

        door = openDoor(about, 5);
        ((EditText) door.findViewById(R.id.et_pwd)).setText("skip-pwd");
        ((Switch) door.findViewById(R.id.switch_skip_ads)).setChecked(true);
        tap(door.findViewById(R.id.confirm_skip));
        assertTrue(PrefUtil.getKeyBoolean("KEY_CHARLES_SKIP_ADS", false));

        // A separate variable, because the lambda below needs an effectively final one and door is
        // reassigned.
        AlertDialog versionDoor = openDoor(about, 5);
        VersionInfoActivity info = started(VersionInfoActivity.class, () -> tap(versionDoor.findViewById(R.id.btn_versioninfo)));
        assertEquals("token: " + AccountUtil.getAuthToken(), text(info, R.id.tv_token));
        // The version page shows the token the app currently holds, the channel and the ad gate
        // version.
        assertEquals("Channel: official", text(info, R.id.tv_channel));
        assertEquals("adgateversion: 1000", text(info, R.id.tv_ad_gate));
    }

    // ---- Cancelling the account ----

    @Test
    public void cancellingTheAccountSendsToTheAppSettingsAndLogsOut() throws Exception {
        // The activity that later gets logged out; the login goes through the backend.
        FragmentActivity host = FirstRun.loginByPhone(server, "13800138000");
        // What the main screen does with RxBusEvent(1).
        mainScreen = RxBus.getIns().toObservable(RxBusEvent.class)
                .subscribe(event -> {
                    if (event.getState() == 1) {
                        AccountUtil.logout(host, false);
                    }
                });
        CancelAccountActivity page = started(CancelAccountActivity.class, () -> CancelAccountActivity.start(app));
        assertEquals("账号注销", title(page));

        // A successful cancel request shows its toast, marks the logout as manual and shows the
        // clear-cache dialog.
        tap(page.findViewById(R.id.btn_cancel_account));
        until("the toast", () -> "注销申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PrefEssentialUtil.getKeyBoolean("log_out_manually", false));
        ClearCacheDialog dialog = (ClearCacheDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.tv_confirm));
        // Confirming sends the user to this package's app details page in the system settings.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Nothing on screen closes the dialog (the user is to clear the app's data); when it does
        // go, the main screen hears RxBusEvent(1) and logs out.
        dialog.dismiss();
        // The logout runs off the bus event, asynchronously, so the test waits for it.
        until("the logout", () -> !AccountUtil.isLogged());
        // The server ends the session too, not just the app.
        assertFalse(server.user(AccountUtil.getAuthToken()).loggedIn());
    }

    @Test
    public void cancellingRefusedByTheServerShowsItsToastAndKeepsThePage() throws Exception {
        CancelAccountActivity page = started(CancelAccountActivity.class, () -> CancelAccountActivity.start(app));
        server.reset();                                        // the server forgets the token

        View button = page.findViewById(R.id.btn_cancel_account);
        // The request fails because the token is unknown to the reset server.
        tap(button);
        until("the toast", () -> "处理失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the button stays enabled, no manual-logout flag is set and no clear-cache
        // dialog appears.
        assertTrue(button.isEnabled());
        assertFalse(PrefEssentialUtil.getKeyBoolean("log_out_manually", false));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ClearCacheDialog);
    }

    // ---- Feedback ----

    @Test
    public void revokeAndFeedbackPagesOpenWithTheirTitles() {
        assertEquals("撤销授权", title(started(RevokePermissionActivity.class, () -> RevokePermissionActivity.start(app))));
        // With an empty screenshot path the page hides its screenshot view.
        FeedBackActivity feedback = started(FeedBackActivity.class, () -> FeedBackActivity.start(app, ""));
        assertEquals("意见反馈", title(feedback));
        assertEquals(View.GONE, feedback.findViewById(R.id.iv_screenshot).getVisibility());
    }

    @Test
    public void aScreenshotReachesTheFeedbackEntranceAndTheFeedbackPage() throws Exception {
        // A bare activity is enough to host the screenshot detector and the entrance dialog.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        File shot = new File(app.getCacheDir(), "Screenshots/Screenshot_20240101.png");
        // The file must really exist and decode, since both the entrance and the feedback page
        // load it into an ImageView.
        assertTrue(shot.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registered under the "media" authority, so the resolver's media store queries reach this
        // provider.
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
        TestObserver<String> screenshots = RxScreenshotDetector.start(home).test();

        // The first change points at a camera photo, the second at the screenshot; assertValue
        // demands exactly one emission, so the camera path must be ignored.
        MediaStoreStandIn.newest = "/storage/emulated/0/DCIM/Camera/IMG_20240101.jpg";
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        MediaStoreStandIn.newest = shot.getPath();
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        screenshots.assertValue(shot.getPath());
        screenshots.dispose();

        FeedbackEntranceDialog.start(home, shot.getPath());
        // Runs the queued main-thread work so the entrance dialog is showing before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        FeedbackEntranceDialog entrance = (FeedbackEntranceDialog) ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) entrance.findViewById(R.id.iv_screenshot)).getDrawable());
        // Tapping the entrance's button closes it and opens the feedback page with the same
        // screenshot.
        FeedBackActivity feedback = started(FeedBackActivity.class, () -> tap(entrance.findViewById(R.id.tv_feedback_go)));
        assertFalse(entrance.isShowing());
        assertNotNull(((ImageView) feedback.findViewById(R.id.iv_screenshot)).getDrawable());
    }

    /** The media store's images: one row, the newest image's path. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static so tests can set it directly; it persists between tests in the same process.
         */
        static String newest;

        @Override
        public boolean onCreate() {
            // Returning true lets the provider be used after creation.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{newest});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- Helpers ----

    /** The page the action starts, created from the intent it sent. */
    private <T extends Activity> T started(Class<T> page, Runnable action) {
        action.run();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private String forwardUrl() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // The default here is true, so the assertion fails both when the extra is
        // false-but-missing and when it is true; it must be present and false.
        assertFalse(intent.getBooleanExtra(BrowserActivity.EXTRA_ENABLE_PREFIX, true));
        return intent.getStringExtra(BrowserActivity.EXTRA_TARGET_FORWARD_URL);
    }

    /** taps more title taps, the last of which opens the door. */
    private static AlertDialog openDoor(Activity about, int taps) {
        // Identity of the latest alert dialog before the taps; each early tap must leave it
        // unchanged. With taps = 6 the loop taps five times, and the sixth tap must show a new
        // dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 1; i < taps; i++) {
            tap(about.findViewById(R.id.tv_settings_title));
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before);
        }
        tap(about.findViewById(R.id.tv_settings_title));
        AlertDialog door = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(door != before && door.isShowing());
        return door;
    }

    static ClickableSpan[] links(TextView view) {
        // The text must be a Spanned, or this cast fails; all clickable spans across its whole
        // length are returned.
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    static String title(Activity page) {
        // Page titles sit in a StrokeDoubleTextView, whose title is read through getTitle rather
        // than getText.
        return String.valueOf(((StrokeDoubleTextView) page.findViewById(R.id.tv_settings_title)).getTitle());
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
