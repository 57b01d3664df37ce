/*
 * Shows a dialog asking the user to read the user agreement and privacy policy, with both titles
 * as tappable links, and reports acceptance to the server when the user confirms. The caller
 * supplies the hosting activity and a policy bean. The activity launches the browser pages and
 * gates show and dismiss. The bean is posted back unchanged on confirm. Each link opens
 * BrowserActivity with a bundled asset page when the network is unavailable and with a resource
 * URL otherwise, and show and dismiss are ignored once the activity is no longer alive.
 */
package com.daltedex.smartdialer.checkupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.matrixbase.utils.ContextUtil;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.UpdatePolicyBean;
import com.daltedex.smartdialer.retrofit.service.HostApiService;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CheckUpdatePolicyDialog extends Dialog {
    /**
     * Hosting activity: the context for the browser intents and for the liveness check in show and
     * dismiss.
     */
    private Activity        mActivity;
    /**
     * Sent as the request body when the user confirms; nothing here reads or alters it.
     */
    private UpdatePolicyBean mPolicyBean;

    public CheckUpdatePolicyDialog(Activity context, UpdatePolicyBean policyBean) {
        super(context);
        this.mActivity = context;
        this.mPolicyBean = policyBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_policy);
        // Taps outside do not close the dialog, but setCancelable is left at its default, so the
        // back key still can.
        setCanceledOnTouchOutside(false);
        // The transparent background lets the layout draw its own frame. The window is full width
        // and content height, and with CENTER gravity a y of -80 moves it 80 pixels up from the
        // middle.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.y = -80;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);

        TextView privacyContentText = findViewById(R.id.tv_privacy_content_text);
        SpannableString styledText  =
                new SpannableString("请仔细阅读用户协议和隐私政策");
        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startAgreementPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super.updateDrawState is not called, so the default link underline is dropped
                // and only the colour applies; the separate UnderlineSpans below add the underline
                // back on the same ranges.
                ds.setColor(Color.parseColor("#FF59FF"));
            }
        };
        ClickableSpan privacySpan  = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startPrivacyPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF59FF"));
            }
        };
        // Offsets count characters of the 14-character prompt. 5..9 covers the four-character
        // agreement title and 10..14 the four-character policy title, skipping index 9, the
        // joining character. Changing the prompt text means moving these bounds with it.
        styledText.setSpan(protocolSpan, 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(privacySpan, 10, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new UnderlineSpan(), 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new UnderlineSpan(), 10, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        privacyContentText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyContentText.setText(styledText);

        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The request runs on the io scheduler and the reply arrives on the main thread, where
            // it is only logged; errors are only printed, and nothing retries or informs the user.
            NetHandler.createService(HostApiService.class)
                    .postProtocolRead(AccountUtil.getAuthToken(), mPolicyBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponse>() {
                        @Override
                        public void call(BaseResponse baseResponse) {
                            TLog.i(CheckUpdatePolicyDialog.class,
                                    "checkUpdateProtocol response = [%s]",
                                    baseResponse);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
            // Dismisses right after subscribing rather than on the response, so the dialog closes
            // even if the report fails.
            CheckUpdatePolicyDialog.this.dismiss();
        });

    }

    private void startAgreementPage() {
        Intent intent = new Intent(mActivity, BrowserActivity.class);
        intent.putExtra("EXTRA_ENABLE_PREFIX", false);
        intent.putExtra("target_forward_title", "用户协议");

        // When offline, the bundled asset copy is opened instead of the remote link from string
        // resources.
        String url = mActivity.getResources().getString(R.string.separate_agreement_new_link);
        intent.putExtra("target_forward_url",
                !NetworkUtil.isNetworkAvailable() ? "file:///android_asset/user_agreement.html" :
                        url);
        mActivity.startActivity(intent);
    }

    private void startPrivacyPage() {
        Intent intent = new Intent(mActivity, BrowserActivity.class);
        intent.putExtra("target_forward_title", "隐私政策");
        intent.putExtra("EXTRA_ENABLE_PREFIX", false);
        String url = mActivity.getResources().getString(R.string.separate_statement_new_link);
        intent.putExtra("target_forward_url",
                !NetworkUtil.isNetworkAvailable() ? "file:///android_asset/privacy_policy.html" :
                        url);
        mActivity.startActivity(intent);
    }


    @Override
    public void show() {
        // When ContextUtil reports the activity is gone, show does nothing; otherwise any
        // exception from super.show is caught and dropped.
        if (!ContextUtil.activityIsAlive(mActivity)) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        // Same guard as in show: after the activity is gone the call is ignored, leaving the
        // dialog as it is, and errors from dismissing are swallowed.
        if (!ContextUtil.activityIsAlive(mActivity)) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }
}
