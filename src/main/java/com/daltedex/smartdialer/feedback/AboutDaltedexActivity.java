/*
 * Shows the about screen: a header with a back action, the version and build date, and links to
 * the user agreement and privacy policy that fall back to bundled pages when offline. Repeated
 * taps on the title open a hidden dialog. After a password check against remote parameters, that
 * dialog writes experiment keys and an ad-skip flag to preferences. clickCount and alertDialog
 * carry state between title taps and the dialog's buttons.
 */
package com.daltedex.smartdialer.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.VersionInfoActivity;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.widget.HeadView;
import com.game.matrix_moneyball.R;

public class AboutDaltedexActivity extends TPBaseActivity {

    /**
     * Holds the most recent hidden dialog so that the skip-ads confirm button can close it.
     */
    private AlertDialog alertDialog;

    /**
     * Returns quietly on null. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because
     * Android will not start an activity from outside a task without it.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AboutDaltedexActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void initHeadView() {
        HeadView headView = findViewById(R.id.feedback_head_view);
        // The header gets the about-us title, and its back action finishes this activity.
        headView.initData("关于我们", this::finish);
    }

    /**
     * Counts title taps for the hidden dialog; only the title click listener reads or changes it.
     */
    private int clickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_about_daltedex);
        initHeadView();

        TextView versionTv = findViewById(com.daltedex.business.R.id.tv_app_version);
        // The version line joins a fixed version string with the date part returned by
        // getBuildDate.
        versionTv.setText(String.format("当前版本：%s(%s)", "1.0.0.0", getBuildDate()));

        setupPrivacyAgreementText();
        try {

            final View tvTitle = findViewById(R.id.tv_settings_title);
            tvTitle.setOnClickListener(v -> {
                try {
                    // hidden debug door, opened after repeated taps on the title
                    if (clickCount == 5) {
                        final LinearLayout root = (LinearLayout) LayoutInflater.from(
                                AboutDaltedexActivity.this).inflate(R.layout.layout_bakend_door, null);

                        final Switch allExp = root.findViewById(R.id.switch_all_exp);

                        // Read once per opening, and the positive button writes its inverse, so
                        // each confirmed submit flips the flag relative to what this dialog saw.
                        final boolean isExpEnabled = PrefUtil.getKeyBoolean("exp_enable", false);
                        // The switch is forced off before its listener is attached, so no callback
                        // fires here. The key and value fields are therefore shown exactly when
                        // the flag is off, and the switch itself is hidden while the flag is on.
                        allExp.setChecked(false);
                        root.findViewById(R.id.et_exp_value).setVisibility(!isExpEnabled && !allExp.isChecked() ? View.VISIBLE : View.GONE);
                        root.findViewById(R.id.et_exp_key).setVisibility(!isExpEnabled && !allExp.isChecked() ? View.VISIBLE : View.GONE);
                        allExp.setVisibility(!isExpEnabled ? View.VISIBLE : View.GONE);

                        // Checking the switch hides the key and value fields, and unchecking
                        // brings them back.
                        allExp.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            if (isChecked) {
                                root.findViewById(R.id.et_exp_value).setVisibility(View.GONE);
                                root.findViewById(R.id.et_exp_key).setVisibility(View.GONE);
                            } else {
                                root.findViewById(R.id.et_exp_value).setVisibility(View.VISIBLE);
                                root.findViewById(R.id.et_exp_key).setVisibility(View.VISIBLE);
                            }
                        });

                        root.findViewById(R.id.btn_versioninfo).setOnClickListener(new View.OnClickListener() {
                            int count = 0;
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AboutDaltedexActivity.this, VersionInfoActivity.class);
                                startActivity(intent);
                            }
                        });

                        final AlertDialog.Builder builder = new AlertDialog.Builder(AboutDaltedexActivity.this);
                        builder.setTitle("欢迎来到任意门");
                        builder.setView(root);
                        builder.setPositiveButton("确定", (dialog, which) -> {
                            try {
                                // TextUtils.equals is true only for two nulls or two equal
                                // strings. The field text is never null, so a null remote password
                                // matches nothing and no preference is written.
                                boolean isValid = TextUtils.equals(
                                        ((EditText) root.findViewById(R.id.et_pwd)).getText().toString(),
                                        EzalterClient.getInstance().getParamValue("exp_enable_pwd", null));
                                if (isValid) {
                                    // On a match all four keys are written together, including the
                                    // key and value fields even when they are hidden, in which
                                    // case whatever text they hold is stored.
                                    PrefUtil.setKey("exp_enable", !isExpEnabled);
                                    PrefUtil.setKey("ALL_EXP1", allExp.isChecked());
                                    String expValue = ((EditText) root.findViewById(R.id.et_exp_value)).getText().toString();
                                    PrefUtil.setKey("exp_value", expValue);
                                    String expKey = ((EditText) root.findViewById(R.id.et_exp_key)).getText().toString();
                                    PrefUtil.setKey("EXP_KEY", expKey);
                                    // The toast shows the new flag and the saved key and value. An
                                    // exception anywhere in this handler is caught silently, and
                                    // keys already written stay written.
                                    Toast.makeText(this,
                                            String.format("实验组开关=[%s] [%s] : [%s]", !isExpEnabled, expKey, expValue),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {

                            }

                        });

                        ((Switch) root.findViewById(R.id.switch_skip_ads)).setChecked(PrefUtil.getKeyBoolean("KEY_CHARLES_SKIP_ADS", false));
                        // Reads the same password field but compares it with a different remote
                        // parameter; while that is unset, nothing matches. The dialog closes
                        // whether or not it matched.
                        root.findViewById(R.id.confirm_skip).setOnClickListener(v1 -> {
                            if (TextUtils.equals(((EditText) root.findViewById(R.id.et_pwd)).getText().toString(),EzalterUtil.getStringValue("charles_skip_ads_enable",null))) {
                                // On a match the switch state is stored and echoed in a toast
                                // shown for 2000 ms.
                                boolean isChecked = ((Switch) root.findViewById(R.id.switch_skip_ads)).isChecked();
                                PrefUtil.setKey("KEY_CHARLES_SKIP_ADS", isChecked);ToastUtil.showMessage(this, String.format("charles跳过广告 [%s]", isChecked), 2000);
                            }
                            alertDialog.dismiss();
                        });

                        // Cancel only closes the dialog. builder.show returns the dialog, which is
                        // kept for the skip-ads button, and the counter is reset before the
                        // increment below.
                        builder.setNegativeButton("取消", null);
                        alertDialog = builder.show();
                        clickCount = 0;
                    }
                    clickCount++;
                } catch (Exception e) {
                    // If building the dialog throws before the reset, clickCount stays at 5, so
                    // the next tap tries again.
                    e.printStackTrace();
                }

            });

        } catch (Exception e) {

        }

    }

    private String getBuildDate() {
        // Keeps only the first ten characters of the fixed timestamp, the yyyy-MM-dd part, and
        // drops the time.
        return "2021-08-19 22:30:21".substring(0, 10);
    }

    private void setupPrivacyAgreementText() {
        TextView separatePrivacyText = findViewById(R.id.tv_separate_privacy);
        // Span bounds are derived from the joining character. indexOf gives 5, so the agreement
        // link is 0..4, stopping before the space, and the policy link runs from 7, past that
        // character and the second space, to the length of 11.
        String   showText            = "用户协议 和 隐私政策";

        SpannableString styledText = new SpannableString(showText);
        ClickableSpan   protocolSpan          = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startAgreementPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super is not called, so the default underline is dropped; the UnderlineSpans
                // below restore it on the same ranges.
                ds.setColor(Color.parseColor("#2E5DC4"));
            }
        };
        ClickableSpan privacySpan             = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startPrivacyPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#2E5DC4"));
            }
        };
        styledText.setSpan(protocolSpan, 0, showText.indexOf("和") - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(privacySpan, showText.indexOf("和") + 2, showText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        styledText.setSpan(new UnderlineSpan(), 0, showText.indexOf("和") - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new UnderlineSpan(), showText.indexOf("和") + 2, showText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Needed for the ClickableSpans to receive taps.
        separatePrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
        separatePrivacyText.setText(styledText);
    }

    /**
     * Opens the agreement in BrowserActivity, using the bundled asset page when offline instead of
     * the link from string resources.
     */
    private void startAgreementPage() {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("target_forward_title", "用户协议");

        String url = getResources().getString(R.string.separate_agreement_new_link);
        intent.putExtra("EXTRA_ENABLE_PREFIX", false);
        intent.putExtra("target_forward_url",
                !NetworkUtil.isNetworkAvailable() ? "file:///android_asset/user_agreement.html" :
                        url);
        startActivity(intent);
    }

    /**
     * Same flow as startAgreementPage, for the privacy policy and its own asset and link.
     */
    private void startPrivacyPage() {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("target_forward_title", "隐私政策");
        intent.putExtra("EXTRA_ENABLE_PREFIX", false);
        String url = getResources().getString(R.string.separate_statement_new_link);
        intent.putExtra("target_forward_url",
                !NetworkUtil.isNetworkAvailable() ? "file:///android_asset/privacy_policy.html" :
                        url);
        startActivity(intent);
    }
}
