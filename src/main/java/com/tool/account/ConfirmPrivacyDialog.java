/*
 * Shows a centered confirmation dialog for the privacy terms. The confirm button runs the listener
 * passed in by the caller, while cancel only dismisses the dialog. The explanatory text carries
 * two clickable spans that open the user agreement and the privacy policy. Each opens its remote
 * link when a network is available and a bundled asset page otherwise.
 */
package com.tool.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.matrixbase.mvp.view.BaseDialog;
import com.tool.componentbase.R;

public class ConfirmPrivacyDialog extends BaseDialog {

    /**
     * The confirm button's listener: a click on it is onConfirmClick.
     */
    public interface IConfirmPrivacyDialogListener extends View.OnClickListener {
        void onConfirmClick(View view);

        /**
         * Forwards every click to onConfirmClick, so an implementation, even a lambda, needs only
         * that one method.
         */
        @Override
        default void onClick(View view) {
            onConfirmClick(view);
        }
    }

    private Activity mActivity;
    private View.OnClickListener clickListener;

    public ConfirmPrivacyDialog(Activity activity, View.OnClickListener clickListener) {
        super(activity);
        mActivity = activity;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_login_privacy_confirm_dialog);
        // Touches outside the window do not close it, which leaves confirm and cancel as the ways
        // out.
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams p = getWindow().getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With centered gravity, y is an offset from the center, here raising the dialog by 80
        // pixels.
        p.y = -80;
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);

        // Confirm does not dismiss the dialog itself; closing it is left to the caller's listener.
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener((v) -> {
            this.dismiss();
        });

        setupPrivacyAgreementText();
    }
    

    private void setupPrivacyAgreementText() {
        TextView privacyTv = findViewById(R.id.tv_privacy_and_agreement);

        String text = "您点击“同意并继续”，即表示您已阅读并同意《用户协议》 及 《隐私政策》";
        SpannableString spannable = new SpannableString(text);

        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startAgreementPage();
            }

            // Overriding without calling super sets only the color, so the link is drawn without
            // an underline.
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#A41FBA"));
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startPrivacyPage();
            }

            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#A41FBA"));
            }
        };

        // The first span runs from the first 《 up to but not including 及, covering the agreement
        // title and the space after it. The second runs from just after 及 to the end, covering the
        // privacy policy title.
        spannable.setSpan(agreementSpan, text.indexOf("《"), text.indexOf("及"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(privacySpan, text.indexOf("及") + 1, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick.
        privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTv.setText(spannable);
    }

    private void startAgreementPage() {
        String url = mActivity.getResources().getString(R.string.separate_agreement_new_link);
        boolean isConnected = NetworkUtil.isNetworkAvailable();
        // When offline, the bundled asset copy is shown instead of the remote link.
        if (!isConnected) {
            // goto local file when without network
            url = "file:///android_asset/user_agreement.html";
        }
        BaseUtil.goToH5Page(url, "用户协议", false);
    }

    private void startPrivacyPage() {
        String url = mActivity.getResources().getString(R.string.separate_statement_new_link);
        boolean isConnected = NetworkUtil.isNetworkAvailable();
        if (!isConnected) {
            url = "file:///android_asset/privacy_policy.html";
        }
        BaseUtil.goToH5Page(url, "隐私政策", false);
    }

}
