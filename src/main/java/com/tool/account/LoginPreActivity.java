/*
 * Runs the WeChat login screen. A tap on the login button goes through a click-trace aspect into
 * onClickBody. The first tap ever starts login at once; later taps first show a privacy confirm
 * dialog. ThirdLoginPresenter then drives login through mLoginCallback: onBegin arms a 15 s
 * timeout and a spinner, and onCallBack stores the session through AccountManager when the
 * response succeeds. Success and failure both end in bindLoginStatus on the UI thread, which
 * cancels the timeout, shows the outcome and records how long each stage took, using the timestamp
 * fields the callbacks share.
 */
package com.tool.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.matrixbase.view.LoadingViewHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tool.componentbase.R;
import com.tool.componentbase.StatRec;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

import rx.Subscription;

/**
 * Login screen for third-party (WeChat) login. It closes on success, on the 15 s timeout, on back,
 * or on resume when an account is already logged in.
 */
public class LoginPreActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "##" + "LOGIN";
    /**
     * Built once in the static block below; onClick wraps every click in a new join point from
     * this static part.
     */
    private static final JoinPoint.StaticPart ON_CLICK_JOIN_POINT;
    private View mProgressDialog;
    /**
     * Created fresh in each onBegin and stays null until the first one; bindLoginStatus and
     * onDestroy both remove it so it fires only on a real timeout.
     */
    private TimeoutQuitRunnable mTimeoutQuitRunnable;
    /**
     * Set by any login-button tap; onDestroy then stores the "clicked_login" key, which sends
     * every later first tap through ConfirmPrivacyDialog.
     */
    private boolean clickedLogin;

    static {
        Factory factory = new Factory("LoginPreActivity.java", LoginPreActivity.class);
        ON_CLICK_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.tool.account.LoginPreActivity", "android.view.View", "view", "", "void"), 191);
    }

    /**
     * Posted 15 s after onBegin; if nothing removed it by then, it shows the server error toast
     * and closes the screen without a result.
     */
    class TimeoutQuitRunnable implements Runnable {

        @Override
        public void run() {
            Log.i(TAG, "weixin login timeout");
            ToastUtil.showMessage(getContext(), R.string.base_server_error_hint);
            finish();
        }
    }

    private Subscription mSubscription;

    private View mWeiXinBtn;
    /**
     * Stays "NORMAL" unless the launching intent carries a non-null login_type extra.
     */
    private String mType = "NORMAL";
    /**
     * Time of the first back press while back is guarded; 0 means no press is pending.
     */
    private long mFirstBackTime;

    private ConfirmPrivacyDialog doubleConfirmDialog;
    /**
     * bindLoginStatus subtracts these stamps pairwise: third_auth_cost is mThirdAuthTime minus
     * mLoginBtnClickTime, and daltedex_auth_cost is mDaltedexAuthTime minus mThirdAuthTime.
     */
    private long mLoginBtnClickTime;
    private long mDaltedexAuthTime;
    private long mThirdAuthTime;
    private String mLoginFrom;
    private int mTitleType;
    /**
     * -1 means no server response code has arrived; onFailed then reports RESULT_CODE_OTHER_ERROR
     * instead.
     */
    private int mResultCode = -1;

    /**
     * Registered in onCreate and unregistered in onDestroy; it only records stats tagged with the
     * caller's login_from value.
     */
    private IAccountListener loginListener = new IAccountListener() {
        @Override
        public void onLoginSuccess(@NonNull String loginFrom) {
            StatRec.record("path_login", "login_suc", new Pair<>("source_from", mLoginFrom));
        }

        @Override
        public void onLoginVerifyFailed(int code) {
            super.onLoginVerifyFailed(code);
            StatRec.record("path_login", "login_failed", new Pair<>("source_from", mLoginFrom));
        }
    };

    private ThirdLoginPresenter mPresenter;

    /**
     * Handed to ThirdLoginPresenter in onCreate. onCallBack runs on a worker thread, so every view
     * change it causes is posted through UiThreadExecutor.
     */
    private LoginInnerCallback mLoginCallback = new LoginInnerCallback() {
        @UiThread
        @Override
        public void onBegin() {
            mThirdAuthTime = System.currentTimeMillis();
            // A new runnable for each attempt, posted 15000 ms ahead, so a second attempt's
            // timeout replaces the reference to the first.
            mTimeoutQuitRunnable = new TimeoutQuitRunnable();
            UiThreadExecutor.execute(mTimeoutQuitRunnable, 15000);
            showProgressDialog();
            StatRecorder.recordEvent("path_chuangjianghu_homepage", "login_third_page_auth_ok");
            StatRecorder.realTimeSend();

            StatRec.record("path_login", "login_permission_dialog_agree");
        }

        @WorkerThread
        @Override
        public void onCallBack(final LoginResponse response) {
            if (NetHandler.canOutputLog()) {
                Log.i(TAG, String.format("weixin login onCallBack: %s", response));
            }
            mDaltedexAuthTime = System.currentTimeMillis();
            mResultCode = response.getResultCode();
            // isLoginSuc needs both the OK code and a non-empty secret, so an OK code without a
            // secret takes the failure branch.
            if (response.isLoginSuc()) {
                AccountManager.getInst().setLoginType(LoginConst.LOGIN_TYPE_WEIXIN);
                AccountManager.getInst().updateSecretInfo(getApplicationContext(), response, "");
                Log.i(TAG, "onLoginVerifySuccess suc, is weixin login, now upload weixin info");
                // Login continues whatever this returns; only a non-zero result is recorded, with
                // the code appended, so 3 gives "upload_third_info_3".
                int result = LoginHelper.uploadThirdInfo("weixin_user_info", response.getWeixinExt());
                if (result != 0) {
                    StatRecorder.recordEvent("path_chuangjianghu_homepage", "upload_third_info_" + result);
                }
                AccountManager.getInst().onLoginVerifySuccess(response);
                // An explicit broadcast to AccountChangeReceiver carrying the login action, sent
                // before the screen closes.
                Intent intent = new Intent(LoginPreActivity.this, AccountChangeReceiver.class);
                intent.setAction("com.tool.account.login");
                sendBroadcast(intent);

                // bindLoginStatus touches views, so it is posted from this worker thread to the UI
                // thread.
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        bindLoginStatus(mResultCode);
                    }
                });
            } else {
                AccountManager.getInst().onLoginVerifyFailed(mResultCode);
                // Reached with mResultCode already set, so onFailed binds the server's code rather
                // than OTHER_ERROR.
                onFailed();
            }

        }

        @Override
        public void onFailed() {
            Log.i(TAG, "weixin login onFailed");
            mDaltedexAuthTime = System.currentTimeMillis();
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // checkActivate returns false when there is no auth token, so the network
                    // toast appears only then, after activation has been started.
                    if (!checkActivate()) {
                        Toast.makeText(LoginPreActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                    if (mResultCode != -1) {
                        bindLoginStatus(mResultCode);
                    } else {
                        bindLoginStatus(LoginConst.RESULT_CODE_OTHER_ERROR);
                    }
                }
            });
        }

        @UiThread
        @Override
        public void onThirdNoAuth() {
            TLog.i(TAG, "onThirdNoAuth in");
            // weixinLogin disabled the button; the user refused authorisation, so it is enabled
            // again here for a retry.
            mWeiXinBtn.setEnabled(true);
            ToastUtil.showMessageInCenter(getContext(), "授权后才能进行微信登录");
            mThirdAuthTime = System.currentTimeMillis();

            Map<String, Object> statMap = new HashMap<>();
            statMap.put("event", "login_third_page_no_auth");
            statMap.put("third_auth_cost", mThirdAuthTime - mLoginBtnClickTime);
            StatRecorder.record("path_chuangjianghu_homepage", statMap);
            StatRecorder.realTimeSend();

            StatRec.record("path_login", "login_permission_dialog_disagree");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarV2(this);

        // Uses the raw visibility value 8 on API levels between Honeycomb and KitKat, and hides
        // the navigation and status bars in sticky immersive mode from KitKat on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }

        Intent intent = getIntent();
        mLoginFrom = intent.getStringExtra("login_from");
        mTitleType = intent.getIntExtra("login_title_type", LoginConst.LOGIN_TITLE_TYPE_NORMAL);
        if (intent.getStringExtra("login_type") != null) {
            mType = intent.getStringExtra("login_type");
        }

        setContentView(R.layout.base_login_pre_activity_new);

        bindView();
        // Created after bindView, so callbacks that reach mWeiXinBtn always find it set.
        mPresenter = new ThirdLoginPresenter(this, mLoginCallback);

        Map<String, Object> statMap = new HashMap<>();
        statMap.put("event", "login_page_show");
        statMap.put("type", "weixin");
        statMap.put("weixin_exists", AccountUtil.isWeixinInstalled());
        statMap.put("weixinAppId", BaseUtil.getBasePackageInfo().weixinAppId);
        statMap.put("appgroup", BaseUtil.getBasePackageInfo().appGroup);
        StatRecorder.record("path_chuangjianghu_homepage", statMap);

        StatRec.record("path_login", "login_page_show", new Pair<>("weixin_exists", AccountUtil.isWeixinInstalled()), new Pair<>("source_from", mLoginFrom));

        AccountUtil.registerListener(loginListener);

        // The backend view gets a click handler only in debug builds; it starts a deep link and
        // closes this screen.
        if (BaseUtil.isDebugMode()) {
            findViewById(R.id.view_backend).setOnClickListener(v -> {
                Intent intent2 = new Intent();
                intent2.setData(Uri.parse("touchpal://groupchat/join"));
                startActivity(intent2);
                finish();

            });
        }
    }

    /**
     * Returns true when an auth token exists; otherwise it starts activation and returns false,
     * which means only that activation was started.
     */
    private boolean checkActivate() {
        boolean activated = true;
        if (TextUtils.isEmpty(AccountUtil.getAuthToken())) {
            BaseUtil.activate();
            activated = false;
        }
        return activated;
    }


    private void bindView() {
        mWeiXinBtn = findViewById(R.id.img_wx_login);
        mWeiXinBtn.setOnClickListener(this);

        mWeiXinBtn.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // An already logged-in account closes the screen, but the delayed re-enable below is still
        // posted.
        if (AccountUtil.isLogged()) {
            finish();
        }
        // One second after each resume it re-enables a button left disabled by weixinLogin when no
        // callback re-enabled it; any exception is ignored.
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!mWeiXinBtn.isEnabled()) {
                        mWeiXinBtn.setEnabled(true);
                    }
                } catch (Exception ex) {
                }
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // In guarded mode a second press within 2000 ms exits. With a first press at t=0, a press
        // at 1500 ms exits, while a press at 2500 ms toasts again and starts a new window.
        if (mTitleType == LoginConst.LOGIN_TYPE_DISABLE_BACK) {
            if (mFirstBackTime != 0 && System.currentTimeMillis() - mFirstBackTime <= 2000) {
                mFirstBackTime = 0;
            } else {
                ToastUtil.showMessage(this, "再按一次退出应用", Toast.LENGTH_SHORT);
                mFirstBackTime = System.currentTimeMillis();
                return;
            }
        }

        // Going on records the exit, informs AccountManager and leaves the screen.
        StatRecorder.recordEvent("path_chuangjianghu_homepage", "login_third_page_back_click");
        AccountManager.getInst().onLoginExitByUser(mLoginFrom, 1);
        StatRecorder.realTimeSend();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The runnable is null if no login began; any exception here is reported to the crash
            // reporter instead of failing teardown.
            UiThreadExecutor.removeCallbacks(mTimeoutQuitRunnable);
        } catch (Exception ex) {
            CrashReport.postCatchedException(ex);
        }
        clearSubscription();
        AccountUtil.unregisterListener(loginListener);

        // Persisted only at teardown, so the confirm dialog starts with the next taps after this
        // screen is destroyed.
        if (clickedLogin) {
            PrefUtil.setKey("clicked_login", 1);
        }
    }

    /**
     * Runs for each click through OnClickClosure. Fast repeat clicks return before anything is
     * recorded, including the real-time send at the end.
     */
    static final void onClickBody(LoginPreActivity activity, View view, JoinPoint joinPoint) {

        int id = view.getId();

        if (ClickUtils.isFastClick()) {
            return;
        }

        if (id == R.id.img_wx_login) {
            // With no "clicked_login" key stored, login starts directly; otherwise the same steps
            // run only after the dialog is confirmed.
            boolean firstLogin = !PrefUtil.containsKey("clicked_login");
            activity.clickedLogin = true;
            if (firstLogin) {
                activity.checkActivate();
                activity.mLoginBtnClickTime = System.currentTimeMillis();
                BaseUtil.getAdapter().getExtraInfo("event_disable_qieping_ad");
                activity.weixinLogin();
            } else {
                activity.doubleConfirmDialog = new ConfirmPrivacyDialog(activity, new ConfirmPrivacyDialog.IConfirmPrivacyDialogListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        activity.checkActivate();
                        activity.mLoginBtnClickTime = System.currentTimeMillis();
                        BaseUtil.getAdapter().getExtraInfo("event_disable_qieping_ad");
                        activity.weixinLogin();
                        if (activity.doubleConfirmDialog != null) {
                            activity.doubleConfirmDialog.dismiss();
                        }

                    }
                });
                activity.doubleConfirmDialog.show();
            }
            StatRec.record("path_login", "login_wechat_click");
        }
        // Runs for every click that passes the fast-click check, whatever view was clicked.
        StatRecorder.realTimeSend();
    }

    // The click is dispatched through the autotrack tracer aspect, which then runs onClickBody.
    @Override
    public void onClick(View view) {
        // The tracer receives a closure that holds the activity, the view and the join point; when
        // run, the closure calls onClickBody.
        JoinPoint joinPoint = Factory.makeJP(ON_CLICK_JOIN_POINT, this, this, view);
        com.cloud.autotrack.tracer.aspect.ClickTraceAspect tracer = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
        Object[] state = {this, view, joinPoint};
        tracer.traceClick(new OnClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * The state array is ordered activity, view, join point, matching the casts in run.
     */
    static class OnClickClosure extends AroundClosure {
        OnClickClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            LoginPreActivity.onClickBody((LoginPreActivity) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
            return null;
        }
    }


    /**
     * Disabled until bindLoginStatus, onThirdNoAuth or the resume timer enables it again, which
     * blocks repeat login starts.
     */
    private void weixinLogin() {
        mWeiXinBtn.setEnabled(false);
        mPresenter.weixinLogin();
    }

    private void showProgressDialog() {
        mProgressDialog = LoadingViewHelper.showLoadingInView(this);
    }

    private void hideProgressDialog() {
        // Does nothing when showProgressDialog never ran, for example when login failed before
        // onBegin.
        if (mProgressDialog != null) {
            LoadingViewHelper.dismissLoadingView(this, mProgressDialog);
        }
    }

    @UiThread
    private void bindLoginStatus(int resultCode) {
        Log.i(TAG, "bindLoginStatus: " + resultCode);
        UiThreadExecutor.removeCallbacks(mTimeoutQuitRunnable);
        hideProgressDialog();
        mWeiXinBtn.setEnabled(true);

        switch (resultCode) {
            // Only OK reports success to AccountManager and closes with RESULT_OK; the error codes
            // toast and keep the screen open for a retry.
            case LoginConst.RESULT_CODE_OK: {
                AccountManager.getInst().onLoginSuccess(mLoginFrom);
                setResult(RESULT_OK);
                finish();
            }
            break;
            case LoginConst.RESULT_CODE_AUTH_VERIFICATION_EXPIRED:
            case LoginConst.RESULT_CODE_AUTH_AUTHORIZE_FAIL:
                ToastUtil.showMessage(getContext(), R.string.base_personal_center_authcode_expired);
                break;
            case LoginConst.RESULT_CODE_OTHER_ERROR:
            case LoginConst.RESULT_CODE_NETWORK_ERROR:
                ToastUtil.showMessage(getContext(), R.string.base_server_error_hint);
                break;
            default:
                break;
        }

        Map<String, Object> statMap = new HashMap<>();

        if (resultCode == LoginConst.RESULT_CODE_OK) {
            statMap.put("event", "third_login_suc");
            StatRec.record("path_login", "login_suc", new Pair<>("login_type", "wechat"));

        } else {
            statMap.put("event", "third_login_failed");
            statMap.put("code", resultCode);
            StatRec.record("path_login", "login_failed", new Pair<>("login_type", "wechat"));
        }
        // With a tap at 1000, third-party auth at 3000, server auth at 5000 and now at 5200, the
        // costs are: all 4200, third 2000, daltedex 2000, init 200.
        statMap.put("all_cost", System.currentTimeMillis() - mLoginBtnClickTime);
        statMap.put("third_auth_cost", mThirdAuthTime - mLoginBtnClickTime);
        statMap.put("daltedex_auth_cost", mDaltedexAuthTime - mThirdAuthTime);
        statMap.put("init_cost", System.currentTimeMillis() - mDaltedexAuthTime);
        statMap.put("login_type", "weixin");
        Log.i(TAG, String.valueOf(statMap));
        StatRecorder.record("path_chuangjianghu_homepage", statMap);
        StatRecorder.realTimeSend();

    }

    /**
     * Can be called more than once: the field is nulled after unsubscribing, so a second call does
     * nothing.
     */
    public void clearSubscription() {
        if (mSubscription != null) {
            if (!mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            mSubscription = null;
        }
    }

    private Context getContext() {
        return this;
    }


}
