/*
 * Presents a full-screen consent screen for the user agreement and privacy policy and routes the
 * user on from it. Agreeing, either on the screen or in the quit dialog, calls requestPermission.
 * Its completion callback records privacy acceptance through UserPrivacyManager, initializes
 * EzalterClient, registers loginListener, starts AccountUtil.login and finishes the activity. A
 * later successful login opens TPDTabActivity. Declining shows ConfirmQuitDialog over the hidden
 * content view, and the user can agree or quit from there. View clicks reach onClick_aroundBody0
 * only through ClickTraceAspect, which receives an AjcClosure1 holding the activity, view and join
 * point.
 */
package com.daltedex.smartdialer.startup;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.matrixbase.permission.PermissionListener;
import com.daltedex.matrixbase.permission.PermissionUtil;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.retrofit.AdPlanManager;
import com.tool.account.Activator;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;
import com.tool.account.IAccountListener;
import com.tool.componentbase.StatRec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LandingPageActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "LandingPageActivity NEW_LOGIN";
    private View mContentView;
    /**
     * A new dialog is created on each disagree tap, and handleQuitDialogClick dismisses whichever
     * instance is current, so this field must be assigned before the dialog can deliver a click.
     */
    private ConfirmQuitDialog mQuitDialog;
    /**
     * This listener is registered with AccountUtil only after the permission request completes. A
     * successful login opens the main tab screen, and a verify failure just falls through to the
     * interface's default handling.
     */
    private IAccountListener loginListener = new IAccountListener() {
        @Override
        public void onLoginSuccess(@NonNull String phone_number) {
            gotoMain();
        }

        @Override
        public void onLoginVerifyFailed(int i) {
            super.onLoginVerifyFailed(i);
        }
    };

    /**
     * fullScreen runs before setContentView, so the decor view already has its insets listener and
     * UI flags when the content is attached. Both buttons share this activity as their click
     * listener, and the open event is recorded once per creation.
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        TLog.i("PerformanceMonitor", "LandingPageActivity.onCreate.begin");
        super.onCreate(bundle);
        fullScreen();
        mContentView = getLayoutInflater().inflate(R.layout.landing_guide_startup, null);
        setContentView(mContentView);
        TLog.i("PerformanceMonitor", "LandingPageActivity.onCreate.end");
        TLog.i(TAG, "call bg thread init skin");
        findViewById(R.id.tv_agree).setOnClickListener(this);
        findViewById(R.id.tv_disagree).setOnClickListener(this);
        setupPrivacyAgreementText();
        StatRec.record("path_pinball", "OpenPnlUserAgreement");
    }

    /**
     * Turns one string into two separate links split at the 及 character. indexOf returns 6, so in
     * the 13-character string the agreement span covers characters 0 to 5 and the privacy span
     * covers 7 to 12, leaving 及 itself unlinked.
     */
    private void setupPrivacyAgreementText() {
        TextView tvPrivacyAgreement = findViewById(R.id.tv_privacy_and_agreement);
        String spanTheString = "《用户协议》及《隐私政策》";
        SpannableString spanText = new SpannableString(spanTheString);
        ClickableSpan clickableSpan_aggreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startAgreementPage();
            }

            // Only the text colour is set. Because super.updateDrawState is not called, the
            // default link underline is not applied; the second span below does the same.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#D159D2"));
            }
        };
        ClickableSpan clickableSpan_statement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startPrivacyPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#D159D2"));
            }
        };
        spanText.setSpan(clickableSpan_aggreement, 0, spanTheString.indexOf("及"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(clickableSpan_statement, spanTheString.indexOf("及") + 1, spanTheString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the TextView dispatch touches to the ClickableSpans; without it,
        // tapping the text would open neither page.
        tvPrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyAgreement.setText(spanText);
    }

    /**
     * Sets guess_phone_account whenever this screen is destroyed, whether the permission flow, the
     * quit path or the system closed it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrefUtil.setKey("guess_phone_account", true);
    }

    /**
     * Any exception from the framework call is logged and reported as false, as if the task had
     * not moved.
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        try {
            return super.moveTaskToBack(nonRoot);
        } catch (Exception e) {
            TLog.e(TAG, "moveTaskToBack fail with exception=[%s]", e.getMessage());
            return false;
        }
    }

    /**
     * Static description of onClick's signature, built once in the class initializer and passed to
     * Factory.makeJP on every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LandingPageActivity.java", LandingPageActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.startup.LandingPageActivity", "android.view.View", "v", "", "void"), 126);
    }

    // Click handling is routed through the tracing aspect before reaching onClick_aroundBody0
    @Override
    public void onClick(View view) {
        // A new join point is built for each click. traceClick receives only the closure, so the
        // click body below runs only if the aspect invokes the closure.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf().traceClick(new AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Takes the activity as a parameter and reaches its private members through it. Agree goes
     * straight to requestPermission. Disagree builds and shows a new quit dialog, then makes the
     * landing content invisible so only the dialog is visible.
     */
    static final void onClick_aroundBody0(LandingPageActivity landingPageActivity, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.tv_agree) {
            StatRec.record("path_pinball", "OnBtnAgreenClick");
            landingPageActivity.requestPermission();
        } else if (id == R.id.tv_disagree) {
            StatRec.record("path_pinball", "OnUnAgreenClick");
            landingPageActivity.mQuitDialog = new ConfirmQuitDialog(landingPageActivity, view2 -> landingPageActivity.handleQuitDialogClick(view2));
            landingPageActivity.mQuitDialog.show();
            landingPageActivity.mContentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Null views are ignored. Agreeing from the dialog dismisses it and then follows the same path
     * as the main agree button. Quitting dismisses and finishes without requesting permissions or
     * recording acceptance. Any other view id does nothing, so the dialog stays open.
     */
    private void handleQuitDialogClick(View view) {
        if (view != null) {
            int res = view.getId();
            if (res == R.id.tv_agree_user_privacy) {
                StatRec.record("path_pinball", "OnBtnAgreenClick");
                mQuitDialog.dismiss();
                requestPermission();
            } else if (res == R.id.tv_quit_app) {
                StatRec.record("path_pinball", "OnQuitAppClick");
                mQuitDialog.dismiss();
                finish();
            }
        }
    }

    /**
     * Opens the agreement in BrowserActivity. When NetworkUtil reports no network, it falls back
     * to the bundled asset page instead of the online link from resources.
     */
    private void startAgreementPage() {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("target_forward_title", "用户协议");
        String onLineUrl = getResources().getString(R.string.separate_agreement_new_link);
        intent.putExtra("EXTRA_ENABLE_PREFIX", false);
        intent.putExtra("target_forward_url", !NetworkUtil.isNetworkAvailable() ? "file:///android_asset/user_agreement.html" : onLineUrl);
        startActivity(intent);
    }

    /**
     * Same pattern as startAgreementPage, using the privacy statement link and its bundled asset
     * as the offline fallback.
     */
    private void startPrivacyPage() {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("target_forward_title", "隐私政策");
        intent.putExtra("EXTRA_ENABLE_PREFIX", false);
        String onLineUrl = getResources().getString(R.string.separate_statement_new_link);
        intent.putExtra("target_forward_url", !NetworkUtil.isNetworkAvailable() ? "file:///android_asset/privacy_policy.html" : onLineUrl);
        startActivity(intent);
    }

    /**
     * From API 21, the insets listener keeps the framework's insets but replaces the top system
     * inset with 0, so content extends under the now transparent status bar. requestApplyInsets
     * asks for a fresh inset dispatch so that the listener takes effect.
     */
    private void fullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @TargetApi(20)
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                    return defaultInsets.replaceSystemWindowInsets(
                            defaultInsets.getSystemWindowInsetLeft(),
                            0,
                            defaultInsets.getSystemWindowInsetRight(),
                            defaultInsets.getSystemWindowInsetBottom());
                }
            });
            ViewCompat.requestApplyInsets(decorView);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }

        // HONEYCOMB is API 11, so this branch covers API 12 to 18 and only hides the navigation
        // and status bars. From KitKat, IMMERSIVE_STICKY is added so that bars swiped into view
        // hide again by themselves.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void requestPermission() {
        // The landing flag is cleared as soon as the user agrees, before any permission result.
        // UserPrivacyManager's constructor treats a cleared flag as acceptance.
        PrefEssentialUtil.setKey("need_show_landing_page", false);
        PermissionUtil.requestPermission(new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE},
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted(String permission) {
                        TLog.i(TAG, permission + " : granted.");
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                        // A separate toast is shown for each denied permission.
                        TLog.i(TAG, permission + " : denied.");
                        Toast.makeText(LandingPageActivity.this, "拒绝权限将无法正常使用个性化推荐", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRequestComplete(List<String> granted, List<String> deniedList) {
                        UserPrivacyManager.getInstance().onUserPrivacyAccept();
                        String appId = Activator.generateIdentifier();
                        TLog.d("Ezalter", "app identifier: " + appId);
                        EzalterClient.getInstance().initialize(LandingPageActivity.this, "YOUR_EZALTER_APP_ID",
                                appId, "ezalter-server.example",
                                EzalterUtil.getTriggerDivs());
                        EzalterUtil.triggerDiv(EzalterUtil.getTriggerDivs());

                        PrefUtil.setKey("KEY_EZALTER_INITIALIZED", true);
                        try {
                            Map<String, Object> map = new HashMap<>();
                            map.put("login_start_use", 1);
                            map.put("event_name", "event_android_login");
                        } catch (Exception e) {
                            TLog.printStackTrace(e);
                        }
                        AdPlanManager.checkChannel();
                        // The listener is registered before login starts so that a success
                        // reported during login reaches gotoMain.
                        AccountUtil.registerListener(loginListener);
                        AccountUtil.login(LandingPageActivity.this, LandingPageActivity.class.getSimpleName());
                        finish();
                    }
                });
    }

    /**
     * Adds the launcher category. No intent flags are set, so the main tab screen starts in the
     * current task.
     */
    private void gotoMain() {
        Intent intent = new Intent(LandingPageActivity.this, TPDTabActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
    }

    /**
     * Holds the activity, view and join point captured in onClick so the aspect can run the click
     * body later through run. run always returns null because the body is void.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            // Same order as the array built in onClick: activity, view, join point.
            LandingPageActivity.onClick_aroundBody0((LandingPageActivity) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
