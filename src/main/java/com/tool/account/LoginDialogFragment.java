/*
 * Runs a phone-number login dialog that the back key cannot close: the user types a phone number,
 * asks for an SMS code, types the code and confirms. A text watcher and a connectivity receiver
 * decide when the get-code button is enabled, while a 60-second countdown held in mTimer keeps it
 * disabled between requests. Clicks pass through ClickTraceAspect before reaching the real
 * handler, which either starts the code request on an AsyncTask or runs login as an Rx chain that
 * moves from the main thread to another scheduler and back. The result code then restores the UI
 * and either shows a toast or finishes the host activity, and onFinish releases the subscription,
 * the receiver and the timer.
 */
package com.tool.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.matrixbase.view.LoadingViewHelper;
import com.tool.componentbase.R;
import com.tool.componentbase.StatRec;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class LoginDialogFragment extends BaseDialogFragment {
    private static final String TAG = "##LOGIN";
    private static final int AUTH_CODE_LENGTH = 4;
    private static final int PHONE_NUMBER_LENGTH = 11;
    EditText mPhoneNumber;
    EditText mAuthCode;
    TextView mGetAuthCode;
    private View mConfirm;
    private View mLoginView;
    private boolean mIsLoadingViewVisible;
    private View mLoadingView;
    /**
     * Written in the second step of login and read by the subscriber on the main thread, so
     * onError reports whatever value this field last held, RESULT_CODE_INIT before any login
     * completes.
     */
    private int mResultCode = LoginConst.RESULT_CODE_INIT;
    /**
     * Null until the first code request; the phone watcher and the network listener leave the
     * get-code button untouched while a non-null timer has not finished.
     */
    private LoginCountDownTimer mTimer;
    private NetworkListener mNetworkListener = new NetworkListener();
    private String mLastPhoneNum;
    private int mModPhoneCount;
    private int mAutoGetAuthCode;
    /**
     * Keeps only the latest value per key because put overwrites: typing 138 and then 1380 leaves
     * input_phone as 1380.
     */
    private Map<String, Object> mBehaviourBuilder = new HashMap<>();
    private String mLoginFrom;
    /**
     * onFinish clears this container and sets it to null; login builds a new one when it finds
     * null.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Stores loginFrom under login_from, the key onCreate reads back; without these arguments
     * onCreate has no bundle to read from.
     */
    public static LoginDialogFragment newInstance(String loginFrom) {
        LoginDialogFragment fragment = new LoginDialogFragment();
        Bundle args = new Bundle();
        args.putString("login_from", loginFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Passed to AccountManager.onLoginSuccess once a login succeeds.
        mLoginFrom = bundle.getString("login_from");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hideTitle();
        // Must run before initLoginViewInputField, which looks up its fields inside mLoginView.
        initLoginView();
        initLoginViewInputField();
        // With cancel off, the back key and outside touches do not close the dialog; the close
        // icon's handler dismisses it instead.
        setCancelable(false);
        return mLoginView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // Paired with unregisterReceiver in onFinish; a failure here is swallowed, and the
            // phone watcher then enables the button on its own.
            getActivity().registerReceiver(mNetworkListener, intentFilter);
        } catch (Exception ignored) {
        }

        mModPhoneCount = 0;
        mAutoGetAuthCode = 0;
        final Map<String, Object> recordBuilder = new HashMap<>();
        recordBuilder.put("event", "phone_login_dialog_show");
        StatRecorder.record("path_chuangjianghu_homepage", recordBuilder);
        StatRec.record("path_login", "login_phone_dialog_show");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onFinish may already have run from a successful bindLoginStatus; its null checks skip
        // what was released, and the try around unregisterReceiver absorbs the exception Android
        // throws for a receiver that is no longer registered.
        onFinish();
    }

    private void onFinish() {
        if (mCompositeSubscription != null) {
            // Unsubscribes a pending login so its callbacks do not touch views after dismissal.
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }

        if (mNetworkListener != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(mNetworkListener);
            } catch (Exception ignored) {
            }
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Can only enable the get-code button, never disable it: it does so on a connectivity change
     * when the network is up, no countdown is running and the field holds a number LoginHelper
     * accepts. Losing the network leaves the button as it is.
     */
    public class NetworkListener extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (LoginHelper.isNetworkAvailable() && (mTimer == null || mTimer.isFinished())
                        && LoginHelper.isChineseMobile(mPhoneNumber.getText().toString())) {
                    mGetAuthCode.setEnabled(true);
                }
            }
        }
    }

    private class LoginCountDownTimer extends CountDownTimer {
        private boolean mIsFinished = false;

        LoginCountDownTimer(final long millisUntilFinished, final long countDownInterval) {
            super(millisUntilFinished, countDownInterval);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            // Ticks can arrive after the fragment is detached, when getString would throw, so they
            // are dropped.
            if (getContext() == null) {
                return;
            }
            // Shows whole seconds and truncates, so 59500 ms left displays as 59.
            mGetAuthCode.setText(String.format(getString(R.string.base_personal_center_left_minute), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            if (getContext() == null) {
                return;
            }
            mGetAuthCode.setText(R.string.base_bing_validation_code_requery);
            mGetAuthCode.setEnabled(true);
            // Never reset to false; sendValidateByMsg builds a new timer for each request.
            mIsFinished = true;
        }

        public boolean isFinished() {
            return this.mIsFinished;
        }
    }

    private void initLoginView() {
        // Inflated with no parent, so no container's layout params are applied to the root.
        mLoginView = LayoutInflater.from(getContext()).inflate(R.layout.base_login_phone_dialog, null);
        mConfirm = mLoginView.findViewById(R.id.tv_confirm);
        mConfirm.setOnClickListener(mLoginViewOnClickListener);
        mGetAuthCode = mLoginView.findViewById(R.id.tv_get_verify_code);
        mGetAuthCode.setOnClickListener(mLoginViewOnClickListener);
        // set default state
        mGetAuthCode.setEnabled(false);
        mLoginView.findViewById(R.id.img_close_icon).setOnClickListener(mLoginViewOnClickListener);
    }

    private void showLoadingView() {
        // The flag stops a second loading view from being stacked; only dismissLoadingView clears
        // it.
        if (mIsLoadingViewVisible || getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        final FrameLayout decorView = (FrameLayout) getDialog().getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        // Kept so that dismissLoadingView removes this same view.
        mLoadingView = LoadingViewHelper.showLoadingInView(getActivity(), decorView);
        mIsLoadingViewVisible = true;
    }

    private void dismissLoadingView() {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        final FrameLayout decorView = (FrameLayout) getDialog().getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        LoadingViewHelper.dismissLoadingView(getActivity(), decorView, mLoadingView);
        mIsLoadingViewVisible = false;
    }

    private void initLoginViewInputField() {
        mPhoneNumber = mLoginView.findViewById(R.id.edt_phone_num);
        mAuthCode = mLoginView.findViewById(R.id.edt_verify_code);
        mPhoneNumber.addTextChangedListener(new PhoneNumberWatcher());
        mPhoneNumber.requestFocus();
    }

    private boolean isAuthCode(final String inputText) {
        // Checks the length only, not that the characters are digits: 12ab passes, while 123,
        // 12345, empty and null fail.
        return !TextUtils.isEmpty(inputText) && inputText.length() == AUTH_CODE_LENGTH;
    }

    /**
     * Checks the phone before the code and stops at the first failure, so only one toast appears;
     * a bad number with a good code shows only the phone message.
     */
    boolean checkAuthCodeValid(final String phoneNumber, final String authCode) {
        if (!LoginHelper.isChineseMobile(phoneNumber)) {
            ToastUtil.showMessage(getContext(), getString(R.string.base_personal_center_try_phone_again));
            return false;
        }

        if (!isAuthCode(authCode)) {
            ToastUtil.showMessage(getContext(), getString(R.string.base_personal_center_try_authcode_again));
            return false;
        }
        return true;
    }

    private class PhoneNumberWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit; an invalid number disables the button even during a countdown,
            // and a valid one re-enables it only when the timer is idle.
            final String phone = s.toString();
            final boolean isChineseMobile = LoginHelper.isChineseMobile(phone);
            if (isChineseMobile) {
                if (mTimer == null || mTimer.isFinished()) {
                    mGetAuthCode.setEnabled(true);
                }
                mLastPhoneNum = phone;
            } else {
                mGetAuthCode.setEnabled(false);
            }
            // Records every edit, including partial numbers, replacing the previous input_phone
            // value.
            appendBehavioralSequence("input_phone", phone);
        }
    }

    /**
     * Set at construction, before onCreateView calls initLoginView, which attaches it to the three
     * clickable views.
     */
    private View.OnClickListener mLoginViewOnClickListener = new LoginViewClickListener(this);

    /**
     * Holds the fragment explicitly because it is a static nested class. onClick does not handle
     * the click itself: it wraps the listener, the view and a join point in a
     * LoginViewClickClosure for ClickTraceAspect.traceClick, and the handling in
     * onClick_aroundBody0 runs when that closure's run is called.
     */
    static class LoginViewClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart onClickJoinPoint = null;

        final LoginDialogFragment fragment;

        static {
            ajc$preClinit();
        }

        /**
         * Builds the shared description of the onClick execution once per class load, and each
         * click reuses it.
         */
        private static void ajc$preClinit() {
            org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory(
                    "LoginDialogFragment.java",
                    LoginViewClickListener.class
            );
            onClickJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig(
                            "1",
                            "onClick",
                            "com.tool.account.LoginDialogFragment$LoginViewClickListener",
                            "android.view.View",
                            "v",
                            "",
                            "void"
                    ),
                    242
            );
        }

        LoginViewClickListener(final LoginDialogFragment fragment) {
            this.fragment = fragment;
        }


        @Override
        public void onClick(View view) {
            // A new join point is made for each click, with this listener as both this and target
            // and the clicked view as the argument.
            org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(
                    onClickJoinPoint,
                    this,
                    this,
                    view
            );
            com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf().traceClick(
                    new LoginViewClickClosure(
                            new Object[]{this, view, joinPoint}
                    ).linkClosureAndJoinPoint(69648)
            );
        }

        /**
         * Rapid repeat clicks are dropped before any id is matched; views with other ids fall
         * through with no effect.
         */
        static final void onClick_aroundBody0(LoginViewClickListener listener, View view, org.aspectj.lang.JoinPoint joinPoint) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            final int id = view.getId();
            if (id == R.id.tv_get_verify_code) {
                StatRecorder.recordEvent("path_chuangjianghu_homepage", "send_auth_code_click");
                StatRec.record("path_login", "login_phone_dialog_code_click");
                // Moves focus to the code field before the request is sent, so the user can type
                // the code next.
                listener.fragment.mAuthCode.requestFocus();
                listener.fragment.mAuthCode.setHint(R.string.base_personal_center_auth_code_hint);
                // disable
                listener.fragment.mGetAuthCode.setEnabled(false);
                // The button was disabled just above; the timer's onFinish, the phone watcher or
                // the network listener enables it again.
                listener.fragment.sendValidateByMsg();
            } else if (id == R.id.tv_confirm) {
                StatRecorder.recordEvent("path_chuangjianghu_homepage", "phone_login_confirm_click");
                StatRec.record("path_login", "login_phone_dialog_click");
                final String phoneNumber = listener.fragment.mPhoneNumber.getText().toString();
                final String authCode = listener.fragment.mAuthCode.getText().toString();
                // Login starts only when both checks pass; submit is recorded once login has
                // subscribed, not when it completes.
                if (listener.fragment.checkAuthCodeValid(phoneNumber, authCode)) {
                    // login
                    listener.fragment.login(phoneNumber, authCode);
                    listener.fragment.appendBehavioralSequence("submit", 1);
                }
            } else if (id == R.id.img_close_icon) {
                StatRecorder.recordEvent("path_chuangjianghu_homepage", "phone_login_dialog_close_click");
                StatRec.record("path_login", "login_phone_dialog_close");
                // Dismissal reaches onDismiss, which runs onFinish.
                listener.fragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * run ignores its args parameter and reads the state array captured at construction, in the
     * order listener, view, join point.
     */
    static class LoginViewClickClosure extends AroundClosure {
        LoginViewClickClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            LoginViewClickListener.onClick_aroundBody0(
                    (LoginViewClickListener) state[0],
                    (View) state[1],
                    (org.aspectj.lang.JoinPoint)state[2]);
            return null;
        }
    }

    /**
     * Sends the code request off the main thread and hands the final result code to
     * iRequestValidate on the main thread. execute passes the phone as params[0] and the type
     * string, sms or call, as params[1].
     */
    public void asyncSendRequestValidateCode(final String phoneNumber, final ValidateRequestType type, final IRequestValidate iRequestValidate) {
        new AsyncTask<String, Void, Integer>() {

            @Override
            protected Integer doInBackground(final String... params) {
                final String phone = params[0];
                final String cookieType = params[1];
                final Map<String, Object> recordBuilder = new HashMap<>();
                recordBuilder.put("event", "ValidateCode_send_before");
                // Whether a session cookie is held, not the cookie: it is a credential.
                recordBuilder.put("cookie", !TextUtils.isEmpty(PrefEssentialUtil.getKeyString("seattle_tp_cookie", "")));
                recordBuilder.put("type", cookieType);
                StatRecorder.record("path_tech", recordBuilder);
                int returnCode;

                // This first validateCookie result is ignored; the request is sent either way.
                AccountUtil.validateCookie();
                returnCode = LoginHelper.requestVerifyCode(phone, cookieType);
                if (cookieType.equals(ValidateRequestType.SMS.getType())) {
                    final Map<String, Object> recordBuilder2 = new HashMap<>();
                    recordBuilder2.put("event", "new_login_sms_validate_code_step_2");
                    recordBuilder2.put("result", returnCode);
                    StatRecorder.record("path_tech", recordBuilder2);
                }

                // One retry: after a one-second pause, a second request is sent only if
                // validateCookie now returns true, and its code replaces the first. Otherwise the
                // first failing code is kept and only the time spent is recorded.
                if (returnCode != LoginConst.RESULT_CODE_OK) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignore) {
                        // ignore
                    }

                    // Taken after the sleep, so cost measures only the validateCookie call, not
                    // the pause.
                    final long start = System.currentTimeMillis();
                    if (AccountUtil.validateCookie()) {
                        returnCode = LoginHelper.requestVerifyCode(phone, cookieType);
                        final Map<String, Object> recordBuilder5 = new HashMap<>();
                        recordBuilder5.put("event", "ValidateCode_try_validateCookie_again_suc");
                        recordBuilder5.put("cookie", !TextUtils.isEmpty(PrefEssentialUtil.getKeyString("seattle_tp_cookie", "")));
                        recordBuilder5.put("type", cookieType);
                        recordBuilder5.put("result", returnCode);
                        StatRecorder.record("path_tech", recordBuilder5);
                    } else {
                        final long costTime = System.currentTimeMillis() - start;
                        final Map<String, Object> recordBuilder6 = new HashMap<>();
                        recordBuilder6.put("event", "ValidateCode_try_validateCookie_again_failed");
                        recordBuilder6.put("cost", costTime);
                        StatRecorder.record("path_tech", recordBuilder6);
                    }
                }

                if (cookieType.equals(ValidateRequestType.SMS.getType())) {
                    final Map<String, Object> recordBuilder3 = new HashMap<>();
                    recordBuilder3.put("event", "new_login_call_validate_code_step_3");
                    recordBuilder3.put("result", returnCode);
                    StatRecorder.record("path_tech", recordBuilder3);
                }
                return returnCode;
            }

            @Override
            protected void onPostExecute(final Integer returnCode) {
                // A null callback discards the result.
                if (iRequestValidate != null) {
                    iRequestValidate.onResponse(returnCode);
                }
            }
        }.execute(phoneNumber, type.getType());
    }


    /**
     * The type strings are what LoginHelper.requestVerifyCode receives and what the SMS-only stats
     * branches compare against; sendValidateByMsg uses SMS.
     */
    private enum ValidateRequestType {
        SMS("sms"),
        VOICE("call");

        private final String type;

        ValidateRequestType(final String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    interface IRequestValidate {
        void onResponse(final int returnCode);
    }

    /**
     * Without a network the timer is not started and the button stays disabled from the click,
     * until the NetworkListener sees connectivity return or the number is edited. With a network
     * the 60-second countdown starts before the request, so the button stays locked for the whole
     * minute whatever the result.
     */
    final void sendValidateByMsg() {
        if (!LoginHelper.isNetworkAvailable()) {
            ToastUtil.showMessage(getContext(), R.string.base_network_unavailable);
            appendBehavioralSequence("get_authcode", false);
        } else {
            mTimer = new LoginCountDownTimer(60000L, 1000L);
            mTimer.start();
            StatRecorder.recordEvent("path_tech", "new_login_call_sms_validate_code");
            asyncSendRequestValidateCode(mPhoneNumber.getText().toString(), ValidateRequestType.SMS, new IRequestValidate() {
                @Override
                public void onResponse(final int returnCode) {
                    appendBehavioralSequence("get_authcode_result", returnCode);
                }
            });
            // Recorded as soon as the request starts; get_authcode_result arrives later through
            // the callback.
            appendBehavioralSequence("get_authcode", true);
        }
    }

    final void appendBehavioralSequence(final String name, final Object value) {
        mBehaviourBuilder.put(name, value);
    }

    /**
     * Returns without action when the fragment has no activity; otherwise it subscribes a
     * three-step chain whose result reaches bindLoginStatus.
     */
    final void login(final String phone, final String authCode) {
        TLog.i(TAG, "login : phone=[%s]", phone);
        if (getActivity() == null) {
            return;
        }

        // onFinish sets the container to null, so a login after that builds a new one here.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }

        if (mCompositeSubscription != null) {
            // This first step changes views, so it runs on the main thread: confirm is disabled,
            // get-code is deselected when no countdown runs, and the loading view appears.
            Subscription subscription = Observable.just(phone).subscribeOn(AndroidSchedulers.mainThread()).map(new Func1<String, String>() {
                @Override
                public String call(String s) {
                    mConfirm.setEnabled(false);
                    if (mTimer == null || mTimer.isFinished()) {
                        mGetAuthCode.setSelected(false);
                    }

                    showLoadingView();
                    return s;
                }
            }).observeOn(BackgroundExecutor.postui()).map(new Func1<String, Integer>() {
                @Override
                public Integer call(String phoneNum) {
                    final LoginResponse response = LoginHelper.authLogin(phoneNum, authCode);
                    // Stored in a field so that both onNext and onError read the same value.
                    mResultCode = response.getResultCode();
                    TLog.i(TAG, "login : resultCode=[%d]", mResultCode);
                    if (response.isLoginSuc()) {
                        // On success the order is: store the account details, set the phone login
                        // type, report verification success, then broadcast the
                        // com.tool.account.login action to AccountChangeReceiver.
                        AccountManager.getInst().updateSecretInfo(getContext().getApplicationContext(), response, phoneNum);
                        AccountManager.getInst().setLoginType(LoginConst.LOGIN_TYPE_PHONE);
                        AccountManager.getInst().onLoginVerifySuccess(response);

                        final Intent loginIntent = new Intent(getContext(), AccountChangeReceiver.class);
                        loginIntent.setAction("com.tool.account.login");
                        getActivity().sendBroadcast(loginIntent);
                    } else {
                        AccountManager.getInst().onLoginVerifyFailed(mResultCode);
                    }
                    return mResultCode;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // If authLogin threw before assigning mResultCode, this passes the earlier
                    // value, and bindLoginStatus shows no toast unless that value matches one of
                    // its cases.
                    bindLoginStatus(mResultCode);
                    TLog.printStackTrace(e);
                }

                @Override
                public void onNext(Integer integer) {
                    bindLoginStatus(mResultCode);
                }
            });
            mCompositeSubscription.add(subscription);
        } else {
            if (getContext() != null) {
                ToastUtil.showMessageInCenter(getContext(), "遇到异常，请稍候重试～");
            }
        }
    }

    /**
     * Undoes the UI changes made in login's first step, records the result, then acts on the code;
     * a code matching no case only restores the UI.
     */
    private void bindLoginStatus(final int resultCode) {
        TLog.i(TAG, "bindLoginStatus : code=[%d]", resultCode);
        dismissLoadingView();

        // restore
        mConfirm.setEnabled(true);
        if (mTimer == null || mTimer.isFinished()) {
            // Reselects get-code only when no countdown runs, matching the deselect done in login.
            mGetAuthCode.setSelected(true);
        }

        appendBehavioralSequence("result", resultCode);

        if (resultCode == LoginConst.RESULT_CODE_OK) {
            StatRec.record("path_login", "login_suc", Pair.create("login_type", "phone"));
        } else {
            StatRec.record("path_login", "login_failed", Pair.create("login_type", "phone"));
        }

        switch (resultCode) {
            case LoginConst.RESULT_CODE_OK:
                StatRecorder.recordEvent("path_chuangjianghu_homepage", "login_suc");
                AccountManager.getInst().onLoginSuccess(mLoginFrom);
                // Runs before the activity finishes, while getActivity can still unregister the
                // receiver.
                onFinish();
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case LoginConst.RESULT_CODE_NETWORK_ERROR:
                ToastUtil.showMessage(getContext(), R.string.base_server_error_hint);
                break;
            case LoginConst.RESULT_CODE_AUTH_AUTHORIZE_FAIL:
                ToastUtil.showMessage(getContext(), getString(R.string.base_personal_center_try_authcode_again));
                break;
            case LoginConst.RESULT_CODE_AUTH_VERIFICATION_EXPIRED:
                ToastUtil.showMessage(getContext(), getString(R.string.base_personal_center_authcode_expired));
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        forceOpenSoftKeyboard(getContext());
    }

    public void forceOpenSoftKeyboard(final Context context) {
        // Posted with a delay argument of 100; any exception from getting the service or toggling
        // is printed and ignored.
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's current state rather than forcing it
                    // open; SHOW_IMPLICIT and HIDE_NOT_ALWAYS are the flags for each direction.
                    inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }
}
