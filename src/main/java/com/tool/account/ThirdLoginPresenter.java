package com.tool.account;

import android.app.Activity;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.ThreadExecutor;
import com.tool.account.wechat.WXApiHelpler;
import com.tool.account.wechat.WXAuthCallback;
import com.tool.account.wechat.WXShareCallbackManager;

/**
 * WeChat login: asks WeChat for an auth code, then logs in to the server with it. WeChat answers
 * through WXEntryActivity, which hands the code to WXShareCallbackManager and from there to the
 * callback registered here.
 */
public class ThirdLoginPresenter {
    private static final String TAG = "##LOGIN";

    private WXApiHelpler mWXApiHelpler;
    private LoginInnerCallback mCallback;

    public ThirdLoginPresenter(Activity activity, LoginInnerCallback callback) {
        mWXApiHelpler = new WXApiHelpler(activity);
        mCallback = callback;
    }

    public void weixinLogin() {
        mWXApiHelpler.login(new WXAuthCallback() {
            @Override
            public void onAuth(final String code) {
                // Arrives on the UI thread. The callback is dropped so it does not keep the screen.
                WXShareCallbackManager.getInst().unregisterAuthCallback();
                // WXBaseActivity passes no code when the user declined or cancelled.
                if (TextUtils.isEmpty(code)) {
                    TLog.i(TAG, "weixin auth without code");
                    mCallback.onThirdNoAuth();
                    return;
                }
                mCallback.onBegin();
                ThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LoginResponse response = LoginHelper.login(new ThirdLoginParam("weixin", null, code));
                        if (response == null) {
                            mCallback.onFailed();
                        } else {
                            mCallback.onCallBack(response);
                        }
                    }
                });
            }
        });
    }
}
