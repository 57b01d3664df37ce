package com.game.matrix_moneyball;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.matrixbase.permission.PermissionActivity;
import com.daltedex.smartdialer.startup.LandingPageActivity;
import com.daltedex.smartdialer.v6.TPDStartupActivity;
import com.game.matrix_moneyball.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tool.account.AccountUtil;
import com.tool.account.LoginDialogFragment;
import com.tool.account.LoginPreActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stubs.server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a new user's way into the app as they take it (the launcher, the landing page's
 * Agree and the permission prompt, the WeChat login), and the taps, waits and WeChat answer it
 * takes.
 */
public final class FirstRun {
    private FirstRun() {
    }

    /** The launcher runs, as the home screen starts it. */
    public static void launch() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(TPDStartupActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        idle();
    }

    /**
     * The Activity of the given type the app started, built and resumed; what the app started
     * before it in the meantime (such as the ad mediation's relay Activity) is passed over.
     */
    public static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type, started(type)).setup().get();
        idle();
        return activity;
    }

    /** Skips what the app started up to the first Activity of the given type; its intent. */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** The landing page's Agree, and the permission prompt answered with every grant. */
    public static void agree(LandingPageActivity landing) {
        tap(landing.findViewById(R.id.tv_agree));
        PermissionActivity prompt = open(PermissionActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(prompt).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        idle();
    }

    /** From the first launch to a WeChat login, whose main screen the caller opens. */
    public static void toLogin() {
        launch();
        agree(open(LandingPageActivity.class));
        loginWithWeixin(open(LoginPreActivity.class));
    }

    /** The login screen's WeChat button and WeChat's OK for it. */
    public static void loginWithWeixin(LoginPreActivity login) {
        tap(login.findViewById(com.tool.componentbase.R.id.img_wx_login));
        Waits.until("the tap's activation", () -> !AccountUtil.getAuthToken().isEmpty());
        answerFromWeixin(BaseResp.ErrCode.ERR_OK, "wxcode-1");
        Waits.until("the login screen to close", login::isFinishing);
        assertTrue(AccountUtil.isLogged());
    }

    /**
     * The phone login dialog as the app shows it, its code asked for and typed in; returns its
     * host once the login is complete: the session's token is the server's logged-in user (the
     * login marks the session logged in before it takes the new token).
     */
    public static FragmentActivity loginByPhone(BackendServer server, String phone) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginDialogFragment login = LoginDialogFragment.newInstance("mine");
        login.show(host.getSupportFragmentManager(), "login");
        idle();
        View dialog = login.getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edt_phone_num)).setText(phone);
        tap(dialog.findViewById(R.id.tv_get_verify_code));
        Waits.until("the code sent", () -> server.verifyCode(phone) != null);
        ((EditText) dialog.findViewById(R.id.edt_verify_code)).setText(server.verifyCode(phone));
        tap(dialog.findViewById(R.id.tv_confirm));
        Waits.until("the login", () -> AccountUtil.isLogged() && server.user(AccountUtil.getAuthToken()) != null
                && server.user(AccountUtil.getAuthToken()).loggedIn());
        return host;
    }

    /** WeChat's answer to the SendAuth request, through the SDK's own channel to WXEntryActivity. */
    public static void answerFromWeixin(int errCode, String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wx_login_" + app.getPackageName();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.weixin_app_id);
        args.bundle = bundle;
        ContextWrapper weixin = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return AccountUtil.WEIXIN_PACKAGE_NAME;
            }
        };
        assertTrue(MMessageActV2.send(weixin, args));
        Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup();
        idle();
    }

    /** A user's tap: later than the fast-click window of the previous one. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
