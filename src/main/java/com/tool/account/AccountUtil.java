/*
 * A public static front for AccountManager and the account preference keys. Cached credentials go
 * through the AccountManager singleton, while login type, phone, user ids and the WeChat profile
 * are read from preferences on every call. It also opens the login screen, starts the logout task
 * and offers debug checks that compare the cached token and secret with the stored ones.
 */
package com.tool.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;

import java.util.HashMap;

/**
 * 账户的对外接口, 设置登录信息, 存储信息, 以及提供给外部调用
 */
public class AccountUtil {
    private static final String TAG = "##LOGIN";

    public static final String WEIXIN_PACKAGE_NAME = "com.tencent.mm";




    /**
     * Wraps a bare token as a cookie, e.g. "xyz" becomes "auth_token=xyz", which replaces the
     * whole stored cookie; an empty token or one equal to the current token is ignored, so
     * listeners are not notified for it.
     */
    public static void setToken(String token) {
        String curToken = AccountManager.getInst().getToken();
        if (!TextUtils.isEmpty(token) && !TextUtils.equals(token, curToken)) {
            Log.i(TAG, "bbase update token to base");
            AccountManager.getInst().updateCookie("auth_token=" + token);
        }
    }

    public static String getAuthToken() {
        return AccountManager.getInst().getToken();
    }

    public static String getCookie() {
        return AccountManager.getInst().getCookie();
    }

    public static String getUserId() {
        return PrefEssentialUtil.getKeyString("account_user_id", "");
    }

    /**
     * Reads the stored phone on each call, unlike getLoginNormalizePhone, which returns
     * AccountManager's cached copy; both hold the "+86" form written at login.
     */
    public static String getLoginPhone() {
        return PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
    }

    public static boolean isLogged() {
        return AccountManager.getInst().isLogin();
    }

    /**
     * A missing login type counts as phone login.
     */
    public static int getLoginType() {
        return PrefEssentialUtil.getKeyInt("touchpal_login_type", LoginConst.LOGIN_TYPE_PHONE);
    }

    public static String getLoginTypeStr() {
        final int type = PrefEssentialUtil.getKeyInt("touchpal_login_type", LoginConst.LOGIN_TYPE_PHONE);
        String loginType = "";
        if (type == LoginConst.LOGIN_TYPE_PHONE) {
            loginType = "phone";
        } else if (type == LoginConst.LOGIN_TYPE_WEIXIN){
            loginType = "weixin";
        } else {
            // Any stored value other than the two known types is reported as "other".
            loginType = "other";
        }
        return loginType;
    }

    public static boolean isWeixinLogin() {
        return PrefEssentialUtil.getKeyInt("touchpal_login_type", LoginConst.LOGIN_TYPE_PHONE) == LoginConst.LOGIN_TYPE_WEIXIN;
    }

    public static String getWeixinOpenId() {
        return PrefEssentialUtil.getKeyString("wx_account_open_id", "");
    }

    public static String getWeixinDisplayName() {
        return PrefEssentialUtil.getKeyString("wx_account_nickname_display", "");
    }

    public static String getWeixinNickName() {
        return PrefEssentialUtil.getKeyString("wx_account_nickname", "");
    }

    public static String getNickName() {
        String nickName = "";
        // Uses the host user id from PrefUtil, not PrefEssentialUtil; an empty id gives an empty
        // name whatever the login type.
        String userid = PrefUtil.getKeyString("key_host_user_id", "");
        if (!TextUtils.isEmpty(userid)){
            if (AccountUtil.isWeixinLogin()){
                nickName = AccountUtil.getWeixinNickName();
            } else {
                // Drops the first two characters and the last one, e.g. "ab12345z" gives
                // "用户12345"; an id shorter than three characters makes substring throw.
                nickName = String.format("用户%s",userid.substring(2,userid.length()-1));
            }
        }
        return nickName;
    }

    public static String getWeixinHeadUrl() {
        return PrefEssentialUtil.getKeyString("wx_account_head_url", "");
    }

    /**
     * Also true when no type is stored, matching getLoginType's default.
     */
    public static boolean isPhoneLogin() {
        return PrefEssentialUtil.getKeyInt("touchpal_login_type", LoginConst.LOGIN_TYPE_PHONE) == LoginConst.LOGIN_TYPE_PHONE;
    }

    public static String getSecret() {
        return AccountManager.getInst().getSecret();
    }

    public static String getTicket() {
        return AccountManager.getInst().getTicket();
    }

    /**
     * 这里存储的是登录时的手机号, 一般情况下不适用
     */
    @Deprecated
    public static String getLoginNormalizePhone() {
        return AccountManager.getInst().getLoginNormalizePhone();
    }

    public static String getUserIdentifier() {
        return PrefEssentialUtil.getKeyString("user_identifier", "");
    }

    public static String parseAuthTokenFromCookie(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return "";
        }

        final String TOKEN_KEY = "auth_token=";
        // Finds the first "auth_token=" and takes everything after it up to the next semicolon or
        // the end, e.g. "a=1; auth_token=xyz; b=2" gives "xyz".
        int start = cookie.indexOf(TOKEN_KEY);
        if (start < 0) {
            return "";
        }
        start = start + TOKEN_KEY.length();
        int end = cookie.indexOf(";", start);
        if (end < 0) {
            end = cookie.length();
        }
        return cookie.substring(start, end);
    }

    public static void registerListener(@NonNull IAccountListener accountListener) {
        AccountManager.getInst().registerListener(accountListener);
    }

    public static void unregisterListener(IAccountListener accountListener) {
        AccountManager.getInst().unregisterListener(accountListener);
    }

    /**
     * The shorter overloads fill in the normal title type and pass on to the overloads taking an
     * int title type.
     */
    public static void login(@NonNull Context context, @NonNull String from) {
        login(context, from, LoginConst.LOGIN_TITLE_TYPE_NORMAL);
    }

    public static void login(@NonNull Context context, @NonNull String from, String loginType) {
        login(context, from, LoginConst.LOGIN_TITLE_TYPE_NORMAL,loginType);
    }

    public static void login(@NonNull Context context, @NonNull String from, int titleType) {
        // A user who is already logged in only gets a toast that names WeChat or the login phone,
        // and no screen opens.
        if (isLogged()) {
            if (isWeixinLogin()) {
                ToastUtil.showMessage(context, "您已经处于微信登录状态", Toast.LENGTH_LONG);
            } else {
                ToastUtil.showMessage(context,
                        "您已经处于登录状态，号码: " + getLoginNormalizePhone(),
                        Toast.LENGTH_LONG);
            }

            return;
        }
        Intent intent = new Intent(context, LoginPreActivity.class);
        intent.putExtra("login_from", from);
        intent.putExtra("login_title_type", titleType);
        // NEW_TASK lets callers pass a context that is not an Activity, such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void login(@NonNull Context context, @NonNull String from, int titleType, String loginType){
        if (isLogged()) {
            if (isWeixinLogin()) {
                ToastUtil.showMessage(context, "您已经处于微信登录状态", Toast.LENGTH_LONG);
            } else {
                ToastUtil.showMessage(context,
                        "您已经处于登录状态，号码: " + getLoginNormalizePhone(),
                        Toast.LENGTH_LONG);
            }

            return;
        }
        Intent intent = new Intent(context, LoginPreActivity.class);
        intent.putExtra("login_from", from);
        intent.putExtra("login_title_type", titleType);
        // The only difference from the overload above is this extra login_type string.
        intent.putExtra("login_type",loginType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isWeixinInstalled() {
        try {
            // getPackageInfo throws when the package is not installed; that is caught, and the
            // method returns false.
            PackageInfo info = BaseUtil.getAppContext().getPackageManager().getPackageInfo(WEIXIN_PACKAGE_NAME, 0);
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Records a statistics event with the stored phone and the kickoff flag, then starts
     * LogoutTask; when nobody is logged in, only a toast is shown.
     */
    public static void logout(Activity activity, boolean isKickoff) {
        if (!isLogged()) {
            ToastUtil.showMessage(activity, "当前还没有登录");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("center_logout_number", PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", ""));
        map.put("is_kickoff", isKickoff);
        StatRecorder.record("path_chuangjianghu_homepage", map);
        new LogoutTask(activity, isKickoff).execute();
    }

    /**
     * A check that runs only in debug mode: it throws when the cached token differs from the token
     * parsed from the stored cookie, and otherwise it only reads the values.
     */
    public static void outputToken() {
        String managerToken = getAuthToken();
        String prefToken = parseAuthTokenFromCookie(PrefEssentialUtil.getKeyString("seattle_tp_cookie", ""));

        if (BaseUtil.isDebugMode() && !TextUtils.equals(managerToken, prefToken)) {
            TLog.i(TAG, "CRASH !!!!!!!!!!!!!!!!!!!!!!!!");
            throw new IllegalStateException(String.format("AccountManager token unequal, %s %s", managerToken, prefToken));
        }
    }

    /**
     * The same check for the cached secret against the seattle_tp_secret key.
     */
    public static void outputSecret() {
        String managerSecret = getSecret();
        String prefSecret = PrefEssentialUtil.getKeyString("seattle_tp_secret", "");

        if (BaseUtil.isDebugMode() && !TextUtils.equals(managerSecret, prefSecret)) {
            TLog.i(TAG, "CRASH !!!!!!!!!!!!!!!!!!!!!!!!");
            throw new IllegalStateException(String.format("AccountManager secret unequal, %s %s", managerSecret, prefSecret));
        }
    }

    /**
     * Times 100 cached token reads against 100 reads that parse the stored cookie each time, and
     * logs both durations in milliseconds.
     */
    public static void testPerformance() {
        long start = System.currentTimeMillis();
        for (int i = 0; i < 100; ++i) {
            String authToken = getAuthToken();
        }

        long end = System.currentTimeMillis();
        TLog.i(TAG, "tokenFromAccount cost: %s", (end - start));

        start = System.currentTimeMillis();
        for (int i = 0; i < 100; ++i) {
            String prefToken = parseAuthTokenFromCookie(PrefEssentialUtil.getKeyString("seattle_tp_cookie", ""));
        }

        end = System.currentTimeMillis();
        TLog.i(TAG, "tokenFromPref    cost: %s", (end - start));

    }

    public static int getListenersCount(){
        return AccountManager.getInst().getListenersCount();
    }

    public static boolean validateCookie() {
        String cookie = PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");
        // A missing cookie, or one that does not start with "auth_token=", triggers activation,
        // whose result is recorded and returned; a well-formed cookie returns true at once.
        if (TextUtils.isEmpty(cookie) || !cookie.startsWith("auth_token=")) {
            // trigger activate.
            boolean ret = Activator.activate(false);
            StatRecorder.recordEvent("path_tech", "validateCookieTriggerActivate_" + ret);
            return ret;
        }

        return true;
    }
}
