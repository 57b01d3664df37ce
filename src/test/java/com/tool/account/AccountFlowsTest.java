package com.tool.account;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.game.matrix_moneyball.FirstRun;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.Waits;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tool.componentbase.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

import static com.game.matrix_moneyball.FirstRun.answerFromWeixin;
import static com.game.matrix_moneyball.FirstRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from their start, as a new user meets them, against the backend stand-in:
 * device activation, WeChat login, phone + SMS login and logout, with the error paths their code
 * checks.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    /**
     * Eleven digits. The tests show the dialog's get-code button stays disabled at ten digits
     * ("1380013800") and is enabled at eleven.
     */
    private static final String PHONE = "13800138000";

    private BackendServer server;
    private Application app;
    /**
     * Events as short strings, such as "token:<token>", "verified", "login:mine", "logout" and
     * "logoutFailed". Tests only check membership, so order and repeats do not matter. JUnit
     * builds a new test instance per test, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void freshInstall() {
        server = FreshInstall.start();
        app = RuntimeEnvironment.getApplication();
        // Registered after the fresh start, so every event the test itself triggers is recorded.
        AccountUtil.registerListener(new IAccountListener() {
            @Override
            public void onTokenUpdate(String token) {
                heard.add("token:" + token);
            }

            @Override
            public void onLoginVerifySuccess(LoginResponse response) {
                heard.add("verified");
            }

            @Override
            public void onLoginSuccess(String loginFrom) {
                heard.add("login:" + loginFrom);
            }

            @Override
            public void onLogoutSuccess(boolean isKickoff) {
                heard.add("logout");
            }

            @Override
            public void onLogoutFailed(boolean isKickoff) {
                heard.add("logoutFailed");
            }
        });
    }

    // ---- 1. Device activation ----

    @Test
    public void activationStoresTheAnonymousCookieTellsListenersAndBroadcasts() {
        // The token is the empty string until activation. The waits elsewhere rely on this to tell
        // that activation has happened.
        assertEquals("", AccountUtil.getAuthToken());
        // Storage is mounted, so the uni.txt check below finds no file even though external
        // storage is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        assertTrue(AccountUtil.validateCookie());

        String token = AccountUtil.getAuthToken();
        assertFalse(token.isEmpty());
        assertEquals("auth_token=" + token, AccountUtil.getCookie());
        // The server knows the anonymous token but does not count it as logged in.
        assertFalse(server.user(token).loggedIn());
        assertFalse(AccountUtil.isLogged());
        assertTrue(heard.contains("token:" + token));
        assertFalse(new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/sequence/uni.txt").exists());
        Intent broadcast = lastBroadcast(LoginConst.INTENT_ACTION_ACTIVATE);
        assertEquals(AccountChangeReceiver.class.getName(), broadcast.getComponent().getClassName());
        // A non-empty receiver list shows that the manifest declares a receiver matching the
        // broadcast.
        assertFalse(shadowOf(app).getReceiversForIntent(broadcast).isEmpty());
    }

    // ---- 2. WeChat login ----

    @Test
    public void weixinLoginStoresTheAccountAndFinishesOk() throws Exception {
        LoginPreActivity activity = openLoginScreen();
        View button = activity.findViewById(R.id.img_wx_login);
        tap(button);
        // The tap disables the button until WeChat's answer is handled.
        assertFalse(button.isEnabled());
        // The tap activates the device first. The WeChat answer is only sent once a token exists.
        await("the tap's activation", () -> !AccountUtil.getAuthToken().isEmpty());

        answerFromWeixin(BaseResp.ErrCode.ERR_OK, "wxcode-1");
        await("the login screen to close", activity::isFinishing);

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AccountUtil.isLogged());
        // Login type 2 follows WeChat login here; the phone login test expects 1.
        assertEquals(2, AccountUtil.getLoginType());
        assertTrue(AccountUtil.getWeixinNickName().startsWith("微信用户"));
        // Must come before getNickName, which reads the host's user id.
        hostStoresUserId();
        assertEquals(AccountUtil.getWeixinNickName(), AccountUtil.getNickName());
        assertFalse(AccountUtil.getTicket().isEmpty());
        assertTrue(server.user(AccountUtil.getAuthToken()).loggedIn());
        assertTrue(server.user(AccountUtil.getAuthToken()).thirdInfo().containsKey("weixin_user_info"));
        assertTrue(heard.contains("verified"));
        assertTrue(heard.contains("login:mine"));
    }

    @Test
    public void refusedWeixinAuthorisationReenablesTheButtonWithItsToast() throws Exception {
        ActivityController<LoginPreActivity> screen = loginScreen();
        LoginPreActivity activity = screen.get();
        View button = activity.findViewById(R.id.img_wx_login);
        tap(button);

        // No wait follows: the cancel is fully handled by the time answerFromWeixin returns, since
        // the assertions check it straight away.
        answerFromWeixin(BaseResp.ErrCode.ERR_USER_CANCEL, null);

        assertTrue(button.isEnabled());
        assertEquals("授权后才能进行微信登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountUtil.isLogged());
        assertFalse(activity.isFinishing());

        // A later visit asks for the privacy confirmation first, then logs in the same way.
        screen.pause().stop().destroy();
        LoginPreActivity again = loginScreen().get();
        tap(again.findViewById(R.id.img_wx_login));
        // The button stays enabled because this tap only opened the privacy dialog.
        assertTrue(again.findViewById(R.id.img_wx_login).isEnabled());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmPrivacyDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // The button is disabled only after the confirmation, when the authorisation request
        // actually goes out.
        assertFalse(again.findViewById(R.id.img_wx_login).isEnabled());
        // A denial's code, whatever it holds, is none to log in with.
        answerFromWeixin(BaseResp.ErrCode.ERR_AUTH_DENIED, "wxcode-2");
        assertTrue(again.findViewById(R.id.img_wx_login).isEnabled());
        assertFalse(AccountUtil.isLogged());

        // Back leaves the screen.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    // ---- 3. Phone + SMS login ----

    @Test
    public void phoneLoginWithTheSentCodeStoresThePhoneAccount() throws Exception {
        LoginDialogFragment dialog = showPhoneDialog();
        // The dialog's views are read through its fields directly.
        TextView getCode = dialog.mGetAuthCode;
        dialog.mPhoneNumber.setText("1380013800");
        assertFalse(getCode.isEnabled());
        dialog.mPhoneNumber.setText(PHONE);
        assertTrue(getCode.isEnabled());

        tap(getCode);
        assertFalse(getCode.isEnabled());                      // the countdown holds it
        // verifyCode stays null until the server has been asked to send a code to this number.
        await("the code sent", () -> server.verifyCode(PHONE) != null);
        // Entering the number again during the countdown must not re-enable the button.
        dialog.mPhoneNumber.setText(PHONE);
        assertFalse(getCode.isEnabled());

        dialog.mAuthCode.setText(server.verifyCode(PHONE));
        tap(dialog.getDialog().findViewById(R.id.tv_confirm));
        // Either outcome counts as closed: the fragment detached from its host, or the host is
        // finishing.
        await("the dialog's host to close", () -> dialog.getActivity() == null || dialog.getActivity().isFinishing());

        assertTrue(AccountUtil.isLogged());
        assertEquals(1, AccountUtil.getLoginType());
        // The phone is stored with the +86 prefix, e.g. "+8613800138000".
        assertEquals("+86" + PHONE, AccountUtil.getLoginPhone());
        hostStoresUserId();
        assertTrue(AccountUtil.getNickName().startsWith("用户"));
        assertTrue(server.user(AccountUtil.getAuthToken()).loggedIn());
        assertTrue(heard.contains("login:mine"));
    }

    @Test
    public void wrongSmsCodeShowsItsToastAndLogsNobodyIn() throws Exception {
        // Activates first, so a session token exists whose absence from the stats can be checked.
        assertTrue(AccountUtil.validateCookie());                // activated, as the app's start does
        LoginDialogFragment dialog = showPhoneDialog();
        dialog.mPhoneNumber.setText(PHONE);
        tap(dialog.mGetAuthCode);
        await("the code sent", () -> server.verifyCode(PHONE) != null);
        // The code request's stats do not carry the session cookie.
        StatRecorder.realTimeSend();
        await("the code request's stat", () -> server.stats().toString().contains("ValidateCode_send_before"));
        // Every stat naming ValidateCode_send_before must leave out the current token.
        assertTrue(server.stats().stream().filter(stat -> stat.toString().contains("ValidateCode_send_before"))
                .noneMatch(stat -> stat.toString().contains(AccountUtil.getAuthToken())));

        // A code other than the one the server sent.
        dialog.mAuthCode.setText("0000");
        tap(dialog.getDialog().findViewById(R.id.tv_confirm));
        await("the toast", () -> app.getString(R.string.base_personal_center_try_authcode_again)
                .equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(AccountUtil.isLogged());
        // After the refusal, the dialog's host stays open so the user can try again.
        assertFalse(dialog.getActivity().isFinishing());
    }

    @Test
    @Config(qualifiers = "w600dp-h800dp")
    public void thePhoneDialogKeepsItsWidthWhereTheScreenHasRoom() {
        // Inflated without a parent, its layout drops layout_width: 300dp must hold all the same.
        View panel = showPhoneDialog().getView();
        // The qualifiers give the screen more than 300dp of width, so the panel is not squeezed.
        // At density 2, for example, 600px is expected, with a tolerance of half a pixel.
        assertEquals(300 * app.getResources().getDisplayMetrics().density, panel.getWidth(), 0.5f);
    }

    // ---- 4. Logout ----

    @Test
    public void logoutClearsTheAccountAndTakesTheNewAnonymousCookie() throws Exception {
        // Returns the host activity with the phone account already logged in.
        FragmentActivity activity = FirstRun.loginByPhone(server, PHONE);
        String loginToken = AccountUtil.getAuthToken();

        AccountUtil.logout(activity, false);
        await("the logout", () -> heard.contains("logout"));

        String token = AccountUtil.getAuthToken();
        assertFalse(AccountUtil.isLogged());
        assertEquals("", AccountUtil.getLoginPhone());
        assertEquals("", AccountUtil.getWeixinNickName());
        // Logout must bring a new anonymous token, non-empty and unlike the one used for login.
        assertFalse(token.isEmpty() || token.equals(loginToken));
        assertEquals("auth_token=" + token, AccountUtil.getCookie());
        assertFalse(server.user(token).loggedIn());
        assertTrue(heard.contains("token:" + token));
    }

    @Test
    public void logoutTheServerRefusesKeepsTheAccountAndSaysSo() throws Exception {
        FragmentActivity activity = FirstRun.loginByPhone(server, PHONE);
        // With the token unknown to the server, it refuses the logout.
        server.reset();                                        // the server forgets the token

        AccountUtil.logout(activity, false);
        await("the refusal", () -> heard.contains("logoutFailed"));

        // After the refusal the local account is kept.
        assertTrue(AccountUtil.isLogged());
        assertEquals(app.getString(com.daltedex.dialer.base.baseutil.R.string.base_personal_center_logout_invalid_token),
                ShadowToast.getTextOfLatestToast());
    }

    // ---- 5. Account data cipher ----

    @Test
    public void theCipherHidesRepeatedBlocksAndReadsItsTextBack() {
        // Sixteen characters, so a 16-byte key.
        String key = "0123456789abcdef";
        // "one block, twice" is exactly 16 characters, so the text is two identical 16-byte
        // blocks.
        String text = "one block, twice" + "one block, twice";
        String sealed = AESUtil.encrypt(text, key);

        byte[] bytes = Base64.getDecoder().decode(sealed);
        int end = bytes.length;
        // Compares the last two 16-byte blocks of the decoded output; they must differ even though
        // the plaintext repeats.
        assertFalse(Arrays.equals(Arrays.copyOfRange(bytes, end - 32, end - 16), Arrays.copyOfRange(bytes, end - 16, end)));
        // The decrypted text must match the original exactly.
        assertEquals(text, AESUtil.desEncrypt(sealed, key));
    }

    // ---- Helpers ----

    private LoginPreActivity openLoginScreen() {
        return loginScreen().get();
    }

    /** The login screen as AccountUtil.login starts it. */
    private ActivityController<LoginPreActivity> loginScreen() {
        // login starts LoginPreActivity through the application. The intent is taken from the
        // application's shadow and built with setup(), which runs the activity through to resumed.
        AccountUtil.login(app, "mine");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginPreActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginPreActivity.class, intent).setup();
    }

    private LoginDialogFragment showPhoneDialog() {
        // A bare FragmentActivity hosts the dialog, so no app screen is involved.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginDialogFragment dialog = LoginDialogFragment.newInstance("mine");
        dialog.show(host.getSupportFragmentManager(), "login");
        // Lets the fragment transaction run, so the dialog and its views exist before the test
        // touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** The user id the host's settings model (not in the build) keeps for getNickName. */
    private void hostStoresUserId() {
        // Writes the id the server gives the current token under key_host_user_id.
        PrefUtil.setKey("key_host_user_id", server.user(AccountUtil.getAuthToken()).id());
    }

    private Intent lastBroadcast(String action) {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        // Searches from the newest broadcast backwards, so a repeated action yields its latest
        // intent. It throws if none was sent.
        for (int i = intents.size() - 1; i >= 0; i--) {
            if (action.equals(intents.get(i).getAction())) {
                return intents.get(i);
            }
        }
        throw new AssertionError("no broadcast " + action);
    }

    /** Until the condition holds, the main looper's clock held (the SMS code's countdown waits). */
    private static void await(String what, BooleanSupplier condition) {
        // Unlike Waits.until(what, condition), each step calls FirstRun::idle instead of advancing
        // the looper's clock by 20 ms.
        Waits.until(what, condition, FirstRun::idle);
    }
}
