package com.tool.account;

import android.view.View;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.tool.componentbase.R;
import com.tool.componentbase.StatRec;

import org.aspectj.lang.JoinPoint;

class LoginDialogFragment$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    final LoginDialogFragment fragment;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory(
                "LoginDialogFragment.java",
                LoginDialogFragment$1.class
        );
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig(
                        "1",
                        "onClick",
                        "com.tool.account.LoginDialogFragment$1",
                        "android.view.View",
                        "v",
                        "",
                        "void"
                ),
                242
        );
    }

    LoginDialogFragment$1(final LoginDialogFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        // The click body is not called directly here; it runs through the closure below.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(
                onClickJoinPoint,
                this,
                this,
                view
        );
        com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf().traceClick(
                new LoginDialogFragment$1$AjcClosure1(
                        new Object[]{this, view, joinPoint}
                ).linkClosureAndJoinPoint(69648)
        );
    }

    static final void onClick_aroundBody0(LoginDialogFragment$1 listener, View view, org.aspectj.lang.JoinPoint joinPoint) {
        // Rapid repeat taps are dropped before any stat or state change.
        if (ClickUtils.isFastClick()) {
            return;
        }
        final int id = view.getId();
        if (id == R.id.tv_get_verify_code) {
            StatRecorder.recordEvent("path_chuangjianghu_homepage", "send_auth_code_click");
            StatRec.record("path_login", "login_phone_dialog_code_click");
            listener.fragment.mAuthCode.requestFocus();
            listener.fragment.mAuthCode.setHint(R.string.base_personal_center_auth_code_hint);
            // disable
            listener.fragment.mGetAuthCode.setEnabled(false);
            listener.fragment.sendValidateByMsg();
        } else if (id == R.id.tv_confirm) {
            StatRecorder.recordEvent("path_chuangjianghu_homepage", "phone_login_confirm_click");
            StatRec.record("path_login", "login_phone_dialog_click");
            final String phoneNumber = listener.fragment.mPhoneNumber.getText().toString();
            final String authCode = listener.fragment.mAuthCode.getText().toString();
            // The toast comes from the check itself; login starts only when both fields pass, and
            // "submit" is recorded after the request is queued.
            if (listener.fragment.checkAuthCodeValid(phoneNumber, authCode)) {
                // login
                listener.fragment.login(phoneNumber, authCode);
                listener.fragment.appendBehavioralSequence("submit", 1);
            }
        } else if (id == R.id.img_close_icon) {
            StatRecorder.recordEvent("path_chuangjianghu_homepage", "phone_login_dialog_close_click");
            StatRec.record("path_login", "login_phone_dialog_close");
            // Dismissing runs onDismiss, which releases the receiver, timer and subscriptions.
            listener.fragment.dismissAllowingStateLoss();
        }
    }
}
