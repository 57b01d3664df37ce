/*
 * Keeps a process-wide in-memory copy of the login credentials (cookie, auth token, secret, access
 * token, ticket, login phone), backed by preference keys, and passes account events on to
 * registered listeners. The fields are loaded at construction, reloaded lazily when a getter finds
 * them empty, or reloaded all at once by refreshAllInfo. updateSecretInfo and logout write the
 * preferences and then call updateCookie, which re-derives the token and notifies listeners
 * through onTokenUpdate.
 */
package com.tool.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.eden.EdenActive;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

/**
 * 设置登录信息和存储信息, 内部使用
 */
class AccountManager {
    private static final String TAG = "##LOGIN";

    /**
     * volatile is what lets the double-checked locking in getInst hand a fully constructed
     * instance to other threads.
     */
    private static volatile AccountManager sInst;
    /**
     * Adding, removing and token-update dispatch synchronize on this instance; the other dispatch
     * methods iterate the list without the lock.
     */
    private ArrayList<IAccountListener> mListeners = new ArrayList<>();

    private String mTicket;
    private String mSecret;
    private String mToken;
    private String mCookie;
    /**
     * True exactly when the last secret read from preferences or received at login was non-empty;
     * logout sets it to false.
     */
    private boolean mIsLogin;
    private String mAccessToken;
    private String mLoginNormalizePhone;

    /**
     * Loads every cached field from preferences once; refreshSecret also fills mIsLogin and the
     * login phone.
     */
    private AccountManager() {
        TLog.i(TAG, "AccountManager initialize");
        refreshToken();
        refreshSecret();
        refreshAccessToken();
        refreshTicket();
    }

    static AccountManager getInst() {
        if (sInst == null) {
            synchronized (AccountManager.class) {
                if (sInst == null) {
                    sInst = new AccountManager();
                }
            }
        }

        return sInst;
    }

    /**
     * An empty value counts as not yet loaded, so the getter rereads preferences on each call
     * until a non-empty value is stored; a non-empty value is not reread by the getter.
     */
    String getToken() {
        if (TextUtils.isEmpty(mToken)) {
            refreshToken();
        }

        return mToken;
    }

    /**
     * Cookie and token share one refresh because the token is parsed out of the cookie.
     */
    String getCookie() {
        if (TextUtils.isEmpty(mCookie)) {
            refreshToken();
        }

        return mCookie;
    }

    boolean isLogin() {
        return mIsLogin;
    }

    String getSecret() {
        if (TextUtils.isEmpty(mSecret)) {
            refreshSecret();
        }

        return mSecret;
    }

    String getAccessToken() {
        if (TextUtils.isEmpty(mAccessToken)) {
            refreshAccessToken();
        }

        return mAccessToken;
    }

    String getTicket() {
        if (TextUtils.isEmpty(mTicket)) {
            refreshTicket();
        }

        return mTicket;
    }

    /**
     * The phone is loaded by refreshSecret; the other two refreshes also run, but each reloads
     * only its own field.
     */
    String getLoginNormalizePhone() {
        if (TextUtils.isEmpty(mLoginNormalizePhone)) {
            refreshSecret();
            refreshAccessToken();
            refreshTicket();
        }

        return mLoginNormalizePhone;
    }

    private void refreshToken() {
        mCookie = PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");
        // E.g. a cookie "auth_token=abc; path=/" gives the token "abc"; a cookie without an
        // auth_token part gives an empty token.
        mToken = AccountUtil.parseAuthTokenFromCookie(mCookie);
    }

    private void refreshSecret() {
        mSecret = PrefEssentialUtil.getKeyString("seattle_tp_secret", "");
        mIsLogin = !TextUtils.isEmpty(mSecret);
        mLoginNormalizePhone = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
    }

    private void refreshAccessToken() {
        mAccessToken = PrefEssentialUtil.getKeyString("seattle_tp_access_token", "");
    }

    private void refreshTicket() {
        mTicket = PrefEssentialUtil.getKeyString("seattle_tp_ticket", "");
    }

    /**
     * 更新secret相关信息
     */
    void updateSecretInfo(Context context, LoginResponse response, String loginPhone) {
        TLog.i(TAG, "resultCode: %s, loginPhone: %s", response.getResultCode(), loginPhone);
        String secret = response.getSecret();
        // Without a secret the response is not treated as a login and nothing is stored.
        if (TextUtils.isEmpty(secret)) {
            return;
        }
        mIsLogin = true;
        // mSecret itself is not assigned here, so getSecret returns the new value only once
        // mSecret is empty or refreshAllInfo runs.
        PrefEssentialUtil.setKey("seattle_tp_secret", secret);

        String ticket = response.getTicket();
        // The ticket and access token keep their previously stored values when the response lacks
        // them.
        if (!TextUtils.isEmpty(ticket)) {
            PrefEssentialUtil.setKey("seattle_tp_ticket", ticket);
        }

        String accessToken = response.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            PrefEssentialUtil.setKey("seattle_tp_access_token", accessToken);
        }

        saveLoginPhone(loginPhone);

        // This reads the stored login type, so setLoginType must run before this call for the
        // WeChat profile data to be saved.
        if (AccountUtil.isWeixinLogin()) {
            String weixinExt = response.getWeixinExt();
            Log.i(TAG, weixinExt);
            saveWeixinInfo(weixinExt);
        }

        // An empty cookie is reported to the crash service, but the secret stored above stays, so
        // the state is logged in with the previous cookie.
        String cookie = response.getCookie();
        if (TextUtils.isEmpty(cookie)) {
            CrashReport.postCatchedException(new IllegalArgumentException("baseutil login got a empty cookie!"));
        } else {
            updateCookie(cookie);
            if (!BaseUtil.isUseHawaii()) {
                EdenActive.setToken(cookie, context);
            }
        }
    }

    /**
     * Parses the JSON from the response into WeiXinInfo and stores its fields only when
     * WeiXinInfo.isValid accepts it; a null or unparsable string is caught and printed.
     */
    private void saveWeixinInfo(String weixinExt) {
        try {
            Gson gson = new Gson();
            WeiXinInfo weiXinInfo = gson.fromJson(weixinExt, WeiXinInfo.class);
            if (WeiXinInfo.isValid(weiXinInfo)) {
                Log.i("withdraw", "weixin info is valid");
                PrefEssentialUtil.setKey("wx_account_open_id", weiXinInfo.openid);
                PrefEssentialUtil.setKey("wx_account_nickname", weiXinInfo.nickname);
                PrefEssentialUtil.setKey("wx_account_nickname_display", weiXinInfo.getDisplayName());
                PrefEssentialUtil.setKey("wx_account_head_url", weiXinInfo.headimgurl);
            } else {
                Log.i("withdraw", "weixin info invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveLoginPhone(String loginPhone) {
        if(!TextUtils.isEmpty(loginPhone)){
            //假定是中国号码, 统一成"+86"前缀的格式保存
            loginPhone = "+86" + loginPhone;
            PrefEssentialUtil.setKey("touchpal_phonenumber_account", loginPhone);
        } else {
            PrefEssentialUtil.setKey("touchpal_phonenumber_account", "");
        }
    }

    void updateCookie(String cookie) {
        TLog.i(TAG, "updateCookie, isEmpty: " + TextUtils.isEmpty(cookie));
        // Both cookie keys are written, but refreshToken reads only seattle_tp_cookie.
        PrefEssentialUtil.setKey("eden_tp_cookie", cookie);
        PrefEssentialUtil.setKey("seattle_tp_cookie", cookie);

        mCookie = cookie;
        mToken = AccountUtil.parseAuthTokenFromCookie(mCookie);
        // Listeners get the newly parsed token, which is empty if the cookie has no auth_token
        // part.
        onTokenUpdate();
    }

    /**
     * Clears the cached fields and the stored credentials, WeChat profile and login type, then
     * installs the given cookie. A failure in EdenActive is logged instead of thrown.
     */
    void logout(Context context, String cookie) {
        TLog.i(TAG, "logout");
        mIsLogin = false;
        mSecret = "";
        mAccessToken = "";
        mTicket = "";
        mLoginNormalizePhone = "";
        PrefEssentialUtil.setKey("seattle_tp_secret", "");
        PrefEssentialUtil.setKey("seattle_tp_access_token", "");
        PrefEssentialUtil.setKey("seattle_tp_ticket", "");
        PrefEssentialUtil.setKey("touchpal_phonenumber_account", "");
        PrefEssentialUtil.setKey("wx_account_open_id", "");
        // The open id is set to an empty string while the other WeChat keys are deleted; both read
        // back as empty through the getters' empty default.
        PrefEssentialUtil.deleteKey("wx_account_nickname");
        PrefEssentialUtil.deleteKey("wx_account_nickname_display");
        PrefEssentialUtil.deleteKey("wx_account_head_url");
        PrefEssentialUtil.deleteKey("touchpal_login_type");

        // This runs after the clearing, so listeners notified by updateCookie already see the
        // logged-out state.
        updateCookie(cookie);
        if (!BaseUtil.isUseHawaii()) {
            try {
                EdenActive.setToken(cookie, context);
            } catch (Exception e) {
                TLog.e(TAG, "refresh token exception:" + e.getMessage());
            }

        }
    }

    synchronized void registerListener(IAccountListener accountListener) {
        // Null and already registered listeners are ignored, so each listener is called once per
        // event.
        if (accountListener != null && !mListeners.contains(accountListener)) {
            mListeners.add(accountListener);
        }
    }

    synchronized void unregisterListener(IAccountListener accountListener) {
        if (accountListener != null) {
            mListeners.remove(accountListener);
        }
    }

    /**
     * Holding the lock during dispatch makes register or unregister calls from other threads wait
     * until every listener has been called.
     */
    private synchronized void onTokenUpdate() {
        for (IAccountListener listener : mListeners) {
            listener.onTokenUpdate(mToken);
        }
    }

    void onLoginVerifySuccess(LoginResponse loginResponse) {
        for (IAccountListener listener : mListeners) {
            listener.onLoginVerifySuccess(loginResponse);
        }
    }

    void onLoginVerifyFailed(int code) {
        for (IAccountListener listener : mListeners) {
            listener.onLoginVerifyFailed(code);
        }
    }

    void onLoginSuccess(String loginFrom) {
        for (IAccountListener listener : mListeners) {
            listener.onLoginSuccess(loginFrom);
        }
    }

    void onLoginExitByUser(String loginFrom, int loginType) {
        for (IAccountListener listener : mListeners) {
            listener.onLoginExitByUser(loginFrom, loginType);
        }
    }

    void onLogoutSuccess(boolean isKickoff) {
        for (IAccountListener listener : mListeners) {
            listener.onLogoutSuccess(isKickoff);
        }
    }

    void onLogoutFailed(boolean isKickoff) {
        for (IAccountListener listener : mListeners) {
            listener.onLogoutFailed(isKickoff);
        }
    }

    /**
     * Rereads every cached field from preferences; AccountChangeReceiver calls it when an account
     * broadcast arrives.
     */
    void refreshAllInfo() {
        refreshToken();
        refreshSecret();
        refreshAccessToken();
        refreshTicket();
    }

    public int getListenersCount() {
        return mListeners.size();
    }

    public void setLoginType(int loginType) {
        // Any type other than phone is logged as weixin, but the raw value is what gets stored.
        TLog.i(TAG, String.format("setLoginType: %s", loginType == LoginConst.LOGIN_TYPE_PHONE ? "phone login" : "weixin login"));
        PrefEssentialUtil.setKey("touchpal_login_type", loginType);
    }
}
