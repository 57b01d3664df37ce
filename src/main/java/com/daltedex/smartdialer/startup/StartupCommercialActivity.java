/*
 * Shows a splash ad for the slot id passed in the intent, then moves on to the main screen or
 * login, or just closes when opened for an app switch. The ad listener, the lifecycle callbacks
 * and a delayed Handler message all lead into goMainActivity. The status field tracks whether an
 * ad click has taken the user away: a click marks QUITTING, the next onPause turns that into
 * QUITTED, and onResume then navigates. Without network or a container, the splash is skipped and
 * navigation happens immediately.
 */
package com.daltedex.smartdialer.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.matrix_moneyball.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.eldedor.android.mediation.api.ISplashListener;
import com.tool.account.AccountUtil;
import com.tool.commercial.ads.presenter.SplashAdPresenter;

import java.lang.ref.SoftReference;

public class StartupCommercialActivity extends TPBaseActivity {
    private static final String TAG = "StartupCommercialTag";

    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_TU = "EXTRA_TU";
    public static final String EXTRA_IS_SWITCH_APP = "EXTRA_IS_SWITCH_APP";
    public static final String EXTRA_MADB = "EXTRA_MADB";

    /**
     * Ad slot id read from EXTRA_TU; stays 0 when the extra is missing.
     */
    private int tu;
    private Handler handler;
    private FrameLayout container;
    private long startTime;
    private boolean isSwitchApp;
    //跳转离开的状态
    private static final int FLAG_QUIT_STATUS_UNKNOWN = 0;
    //即将跳转离开
    private static final int FLAG_QUITTING = 1;
    //已跳转离开
    private static final int FLAG_QUITTED = 2;

    /**
     * Only moves forward: UNKNOWN, then QUITTING on an ad click, then QUITTED at the following
     * pause.
     */
    private int status = FLAG_QUIT_STATUS_UNKNOWN;
    SplashAdPresenter splashAdPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_startup_commercial);
        container = findViewById(com.daltedex.business.R.id.content_container);
        tu = 0;
        handler = new Handler(new FinishCallback(this));

        Bundle data = getIntent().getExtras();
        if (data != null && data.containsKey(EXTRA_TU)) {
            tu = data.getInt(EXTRA_TU);
        }
        // Missing extras mean this is not a switch, so goMainActivity will route to the main
        // screen or to login.
        isSwitchApp = data != null && data.getBoolean(EXTRA_IS_SWITCH_APP, false);
        TLog.i(TAG, "TU = " + tu);
        showSplash();
    }

    private void showSplash() {
        if (container != null && NetworkUtil.isNetworkAvailable()) {
            splashAdPresenter = new SplashAdPresenter();
            splashAdPresenter.showSplashAd(tu, "splashAd", this, container, new ISplashListener() {
                @Override
                public void onPresent() {
                }

                @Override
                public void onSkipOrFinish() {
                    // If the user has already left through an ad click, navigation waits for
                    // onResume instead.
                    if (status != FLAG_QUITTED && !isFinishing()) {
                        goMainActivity();
                    }
                }

                @Override
                public void onClick() {
                    status = FLAG_QUITTING;
                }

                @Override
                public void onError() {
                    if (!isFinishing()) {
                        goMainActivity();
                    }
                }
            });
        } else {
            goMainActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (status == FLAG_QUITTED) {
            goMainActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (status == FLAG_QUITTING) {
            status = FLAG_QUITTED;
        }

        // Any pause that is not a finish schedules a fallback after 500 ms. If the activity is
        // still not finishing by then, FinishCallback navigates onward even though no ad callback
        // or resume arrived.
        if (!isFinishing()) {
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashAdPresenter != null) {
            splashAdPresenter.onDestroy();
            splashAdPresenter = null;
        }
        // Posts 1 on EVENT_SPLASH_FINISHED each time this activity is destroyed, whichever path
        // closed it.
        LiveEventBus.get("EVENT_SPLASH_FINISHED").post(1);
    }

    private void goMainActivity() {
        // For an app switch nothing new is started, and finish reveals whatever was underneath.
        // Otherwise, logged-in users go to TPDTabActivity in a new task and everyone else goes to
        // login.
        if (!isSwitchApp) {
            if (AccountUtil.isLogged()) {
                Intent intent = new Intent(TPApplication.getAppContext(), TPDTabActivity.class);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                AccountUtil.login(this, StartupCommercialActivity.class.getSimpleName());
            }
        }
        finish();
    }

    /**
     * Uses the soft-referenced activity only to check that it is alive and not finishing; the
     * navigation itself runs on the enclosing instance. Returning false leaves the message
     * unhandled.
     */
    private class FinishCallback implements Handler.Callback {
        private SoftReference<Activity> reference;

        FinishCallback(Activity act) {
            reference = new SoftReference<>(act);
        }

        @Override
        public boolean handleMessage(Message msg) {
            Activity activity = reference.get();
            if (activity == null || activity.isFinishing()) {
                return false;
            }
            goMainActivity();
            return true;
        }
    }
}
