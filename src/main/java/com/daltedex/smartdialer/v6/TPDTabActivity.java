/*
 * Hosts the Unity game screen and answers the game's calls through IUnityInterface: it opens
 * native settings, browser and commerce pages, loads and shows ads keyed by an ad unit id ("tu"),
 * records stats, and exposes the auth token, notch height and encryption helpers. onCreate starts
 * the startup work, the policy check, a screenshot watcher and an RxBus listener. The lifecycle
 * callbacks and the game's calls share three flags: isRefreshFin, isShowOffline and
 * captureOnActivityPause. isRefreshFin stays false until the game calls onGameBegin, so before
 * that no game screenshot is requested from onPause, from RxBus state 3 or from openPage. Ad
 * outcomes go back to the game through UnityUtil.sendAdSuccess or UnityUtil.sendAdFailed.
 */
package com.daltedex.smartdialer.v6;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.encrypt.EncryptSDK;
import com.daltedex.lamech.push.LamechPush;
import com.daltedex.matrixbase.utils.ContextUtil;
import com.daltedex.matrixbase.utils.RxBus;
import com.daltedex.matrixbase.utils.RxBusEvent;
import com.daltedex.smartdialer.StartupStuff;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.checkupdate.CheckUpdatePolicyDialog;
import com.daltedex.smartdialer.commercial.coupon.view.CouponCenterActivity;
import com.daltedex.smartdialer.commercial.offlineincome.helper.OfflineCoinHelper;
import com.daltedex.smartdialer.commercial.piggybanks.PiggyBankActivity;
import com.daltedex.smartdialer.commercial.task.surprisepkg.RedPkgManager;
import com.daltedex.smartdialer.commercial.task.view.TaskActivity;
import com.daltedex.smartdialer.feedback.AboutDaltedexActivity;
import com.daltedex.smartdialer.feedback.CancelAccountActivity;
import com.daltedex.smartdialer.feedback.FeedBackActivity;
import com.daltedex.smartdialer.feedback.FeedbackEntranceDialog;
import com.daltedex.smartdialer.feedback.RevokePermissionActivity;
import com.daltedex.smartdialer.feedback.RxScreenshotDetector;
import com.daltedex.smartdialer.lamech.LamechManager;
import com.daltedex.smartdialer.model.StatModel;
import com.daltedex.smartdialer.net.EncryptHelper;
import com.daltedex.smartdialer.performance.PerformanceMonitor;
import com.daltedex.smartdialer.retrofit.model.UpdatePolicyBean;
import com.daltedex.smartdialer.retrofit.service.HostApiService;
import com.daltedex.smartdialer.settings.SettingsMainActivity;
import com.daltedex.smartdialer.settings.SettingsMessageReminderActivity;
import com.tool.componentbase.ad.AdUtils;
import com.tool.componentbase.utils.ManifestMetaInfoUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.v6.unityinterface.AdType;
import com.daltedex.smartdialer.v6.unityinterface.IUnityInterface;
import com.daltedex.smartdialer.v6.unityinterface.TargetPage;
import com.daltedex.smartdialer.v6.utils.AdCallbackParam;
import com.daltedex.smartdialer.v6.utils.UnityUtil;
import com.game.matrix_moneyball.R;
import com.google.gson.Gson;
import com.eldedor.android.mediation.api.IMaterial;
import com.tool.account.AccountUtil;
import com.tool.commercial.ads.listener.INativeAdListener;
import com.tool.commercial.ads.listener.IRewardPopListener;
import com.tool.commercial.ads.presenter.FullScreenAdPresenter;
import com.tool.commercial.ads.presenter.PopupAdHelper;
import com.tool.commercial.ads.streamprecache.StreamAdPreCacheManager;
import com.tool.commercial.ads.taskvideo.NagaRewardVideoAdManager;
import com.tool.commercial.ads.utils.UnityAdHelper;
import com.tool.componentbase.ad.videoad.VideoAdAdapter;
import com.tool.componentbase.ad.videoad.VideoRequestCallback;
import com.tool.componentbase.ad.videoad.adcache.CacheTuUtil;
import com.tool.componentbase.ad.views.VideoLoadingDialog;
import com.unity3d.player.UnityPlayerActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Methods that touch views, start activities or drive ads post their work to the UI thread through
 * UiThreadExecutor, and hideSplash uses runOnUiThread. Plain getters such as getToken, isAdOpen
 * and getDeviceNotchHeight return on the caller's thread.
 */
public class TPDTabActivity extends UnityPlayerActivity implements IUnityInterface {

    /**
     * This path is appended to getCacheDir(), so every capture writes the same file in the app
     * cache directory. The leading slash supplies the separator, because a File's string form has
     * no trailing slash.
     */
    private static final String UNITY_SCREEN_SHOT_SAVE_PATH = "/unity_screen_shot.jpg";
    public static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;
    public static final int ROUNDED_IN_SCREEN_VIVO = 0x00000008;

    /**
     * Holds the RxBus subscription made in onCreate. onDestroy clears it so that the lambda, which
     * captures this activity, stops receiving events.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /** The screenshot detector's subscription, disposed in onDestroy. */
    private Disposable mScreenshotDisposable;
    
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全面屏区域扩展
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The cutout mode lets the window draw into the short-edge cutout area. It is only
            // available from API 28, hence the version guard. It is set before super.onCreate and
            // setContentView, so the attribute is in place when the content is first laid out.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }

        super.onCreate(savedInstanceState);
        setContentView(com.daltedex.eden.R.layout.activity_main);
        mRootView = findViewById(com.tool.componentbase.R.id.fl_container);
        init();

        PerformanceMonitor.recordTimestamp("startup", System.currentTimeMillis());

        // 处理推送
        LamechManager.getInstance().handlePushNotification(getIntent());

        //do some necessary tasks at start up
        StartupStuff.doInThreadAfterActivityCreate(this);

        checkUpdatePolicy();

        addScreenshot();

        // Ad caching and popup setup start here only when a non-empty auth token already exists.
        if (!TextUtils.isEmpty(AccountUtil.getAuthToken())) {
            CacheTuUtil.startCacheAll();
            PopupAdHelper.startInitPopup();
        }

        mCompositeSubscription.add(RxBus.getIns()
                .toObservable(RxBusEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxBusEvent -> {
                    // State 3 requests a game screenshot, but only after onGameBegin. State 1 logs
                    // out. State 2 starts login with this class's simple name as the source tag.
                    // State 4 hides the cover image, as onWindowFocusChanged does. Any other state
                    // is ignored.
                    switch (rxBusEvent.getState()) {
                        case 3 : {
                            try {
                                if (isRefreshFin) {
                                    UnityUtil.sendCaptureScreen(getCacheDir() + UNITY_SCREEN_SHOT_SAVE_PATH);
                                    TLog.e(TAG, "sendCaptureScreen");
                                }
                            } catch (Exception e) {
                            }
                            break;
                        }
                        case 1: {
                            logout();
                            break;
                        }
                        case 2: {
                            AccountUtil.login(getApplicationContext(), TPDTabActivity.class.getSimpleName());
                            break;
                        }
                        case 4: {
                            mCoverIv.setAlpha(0);
                            mCoverIv.setImageDrawable(null);
                            mCoverIv.setVisibility(View.GONE);
                            TLog.e(TAG, "mCoverIv GONE");
                            break;
                        }
                    }
                }, Throwable::printStackTrace));

        // Two reward ads with fixed unit ids are preloaded at startup, before the game asks for
        // them.
        NagaRewardVideoAdManager.INSTANCE.requestNagaRewardAd(this, 1002318);
        NagaRewardVideoAdManager.INSTANCE.requestNagaRewardAd(this, 1002328);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus gain hides the cover image and reapplies the immersive flags, since dialogs
        // or system bars can reset them while the window is unfocused.
        if(hasFocus) {
            mCoverIv.setAlpha(0);
            mCoverIv.setImageDrawable(null);
            mCoverIv.setVisibility(View.GONE);
            TLog.e(TAG,"mCoverIv GONE");

            hideSystemUI();

            // 处理刘海屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Only the first bounding rect is used. For example, a single cutout 80 px tall
                // gives mNotchHeight = 80. If there is no cutout or the list is empty, the
                // previous value (initially 0) is kept.
                DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects != null && rects.size() > 0) {
                        mNotchHeight = rects.get(0).height();
                    }
                }
            } else {
                // Below API 28 there is no cutout API. When a maker-specific probe reports a
                // notch, the status bar height is used as the notch height, or 0 if that system
                // dimension resource is not found.
                boolean hasNotch = hasNotchInScreen();
                TLog.i("##unity", "hasNotchInScreen = [%s]", hasNotch);
                if (hasNotch) {
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    mNotchHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
                }
            }
        }
    }

    //获取是否存在NotchScreen
    public boolean hasNotchInScreen() {
        // Huawei
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            // The maker checks are mutually exclusive. If a probe throws, control falls through to
            // the final false, so an unknown maker or a failed reflection counts as no notch.
            try {
                ClassLoader cl = getClassLoader();
                Class huaWeiUt = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil"); //获取华为类
                Method get = huaWeiUt.getMethod("hasNotchInScreen"); //获取hasNotchInScreen方法
                // The class object is passed as the receiver. For a static method the receiver is
                // ignored.
                return (boolean) get.invoke(huaWeiUt); //反射执行.
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Oppo
        if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                return getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Vivo
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                Class clz = getClassLoader().loadClass("com.util.FtFeature");
                Method get = clz.getMethod("isFeatureSupport", int.class);
                // This is also a static call. NOTCH_IN_SCREEN_VIVO is the feature id passed to
                // isFeatureSupport.
                return (boolean) get.invoke(clz, NOTCH_IN_SCREEN_VIVO); //0x00000020 是否有凹槽
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * The LAYOUT_* flags let content extend under the system bars, and HIDE_NAVIGATION plus
     * FULLSCREEN hide both bars. IMMERSIVE_STICKY lets a swipe show the bars briefly without
     * clearing these flags.
     */
    private void hideSystemUI() {
        final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * This starts from the application context, which is not an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is required. The target is passed in the extras type=webview and url.
     */
    public static void startWebView(@NonNull String url) {
        Intent intent = new Intent(TPApplication.getAppContext(), TPDTabActivity.class);
        intent.putExtra("type", "webview");
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TPApplication.getAppContext().startActivity(intent);
    }

    /**
     * Same launch pattern as startWebView, with the extras action=category and tagName.
     */
    public static void startToCategory(@NonNull String tagName) {
        Intent intent = new Intent(TPApplication.getAppContext(), TPDTabActivity.class);
        intent.putExtra("action", "category");
        intent.putExtra("tagName", tagName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TPApplication.getAppContext().startActivity(intent);
    }


    public static final int SLIDE_EMPTY = -1;
    public static final int FRAGMENT_MATRIX = 0;
    public static final String EXTRA_SLIDE = "slide";
    public static final String EXTRA_DATA = "data";

    /**
     * The notch height in pixels. It is written on focus gain and read by getDeviceNotchHeight,
     * and stays 0 until the first focus gain or when no notch is found.
     */
    private int mNotchHeight = 0;

    /**
     * Builds an implicit intent from the URI alone, with no component set. NEW_TASK is added only
     * for non-Activity contexts, which need it to start an activity. If nothing handles the URI,
     * startActivity throws ActivityNotFoundException.
     */
    public static void start(Context context, @NonNull String uri) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        if ( !(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Push payloads that arrive while this instance already exists come here instead of
        // through onCreate.
        LamechManager.getInstance().handlePushNotification(intent);
    }

    private RedPkgManager mRedpkgManager;
    public static final String TAG = "TPDTabActivity";

    @Override
    protected void onResume() {
        super.onResume();
        TLog.i("qu>>>>","onResume");
        // The offline-earnings dialog is shown at most once per visible session, and only after
        // the game has begun. onStop resets isShowOffline and stores the leave time. For example:
        // the game begins, the app goes to the background and stops, then it resumes, and the
        // dialog shows again.
        if (isRefreshFin && !isShowOffline){
            isShowOffline = true;
            //展示离线收益
            OfflineCoinHelper.INSTANCE.showOfflineDialog(this);
        }
        StartupStuff.resumeEnvWithContext(getApplicationContext());
        LamechPush.onMainActivityResume(TPDStartupActivity.class.getName(), this.getClass().getName());
    }

    private Boolean isRefreshFin = false;

    /**
     * openPage sets this to false after it has already captured the game screen before opening a
     * native page, so the following onPause skips a second capture. onPause then resets it to
     * true.
     */
    private boolean captureOnActivityPause = true;

    @Override
    protected void onPause() {
        super.onPause();
        try{
            TLog.e(TAG,"onPause isRefreshFin = [%s] captureOnActivityPause  =[%s]",isRefreshFin,captureOnActivityPause);
            if (isRefreshFin && captureOnActivityPause){
                UnityUtil.sendCaptureScreen(getCacheDir() + UNITY_SCREEN_SHOT_SAVE_PATH);
                TLog.e(TAG,"sendCaptureScreen");
            }
        }catch (Exception e){

        }
        // The reset runs whether or not a capture happened, so a skip applies to a single pause
        // only.
        captureOnActivityPause = true;
    }

    private Boolean isShowOffline = false;

    @Override
    protected void onStop() {
        super.onStop();
        TLog.i("qu>>>>","onStop");
        isShowOffline = false;
        // The leave time is saved on every stop, so OfflineCoinHelper can measure time spent away.
        OfflineCoinHelper.INSTANCE.setLastLeftTime(System.currentTimeMillis());

    }

    /**
     * The parameter holds JSON for a StatModel, not a path. It is reassigned to the model's path,
     * and the stat items are flattened into a map. If two items share a key, the later value
     * overwrites the earlier one: keys "a", "a" with values 1, 2 record {a=2}.
     */
    @Override
    public void recordJsonMapData(String path) {
        Gson gson = new Gson();
        StatModel model = gson.fromJson(path, StatModel.class);
        path = model.getPath();
        TLog.i("##unity", "path : %s", path);
        Map<String, Object> data = new HashMap<>();
        for (StatModel.StatItem item : model.getStatMapList()) {
            TLog.d(TAG, "key : %s value : %s", item.getKey(), item.getValue());
            data.put(item.getKey(), item.getValue());
        }
        StatRecorder.record(path, data);
    }

    public void checkUpdatePolicy() {
        TLog.i(TPDTabActivity.class, "checkUpdatePolicy");

        // The request runs on the IO scheduler and the result is handled on the main thread.
        // Errors are only printed, and no retry is made.
        NetHandler.createService(HostApiService.class)
                .checkUpdateProtocol(AccountUtil.getAuthToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            TLog.i(TPDTabActivity.class, "checkUpdateProtocol response = [%s]", response);
                            if (response != null && response.resultCode == 2000) {
                                UpdatePolicyBean updatePolicyBean = response.result;
                                // is_change is checked for null before the comparison, so unboxing
                                // it cannot throw. The alive check prevents showing a dialog on an
                                // activity that finished while the request was in flight.
                                if (updatePolicyBean != null && updatePolicyBean.is_change != null
                                    && updatePolicyBean.is_change == 1 && ContextUtil.activityIsAlive(this)) {
                                    TLog.i(TPDTabActivity.class, "show CheckUpdatePolicyDialog");
                                    new CheckUpdatePolicyDialog(this, updatePolicyBean).show();
                                }
                            }
                        },
                        Throwable::printStackTrace);
    }

    private void addScreenshot() {
        // This chain uses RxJava 2 schedulers because the detector returns an RxJava 2 stream,
        // while the other subscriptions in this class use RxJava 1. The Disposable is kept for
        // onDestroy.
        mScreenshotDisposable = RxScreenshotDetector.start(this)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    // Only consecutive repeats of the same path are suppressed. For paths A, A, B,
                    // A the dialog is offered for A, B and A.
                    private String lastPath;

                    @Override
                    public void accept(String s) throws Exception {
                        // An empty path shows an error toast. It does not update lastPath.
                        if (TextUtils.isEmpty(s)) {
                            ToastUtil.showMessage(TPDTabActivity.this, "截图出现异常");
                            return;
                        }
                        if (s.equals(lastPath)) {
                            return;
                        }
                        lastPath = s;
                        // The feedback dialog opens only while this app is in the foreground.
                        if (PackageUtil.isOurAppAtTopNoOts(TPDTabActivity.this)) {
                            FeedbackEntranceDialog.start(TPDTabActivity.this, s);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void openPage(int destination) {
        TLog.i("##unity", "openPage page = [%s]", destination);
        // Runs on the UI thread. A destination that matches no case does nothing.
        UiThreadExecutor.execute(()->{
            switch (destination) {
                case TargetPage.SETTINGS_HOME:
                    SettingsMainActivity.start(TPDTabActivity.this);
                    break;
                case TargetPage.SETTINGS_PUSH:
                    SettingsMessageReminderActivity.start(TPDTabActivity.this);
                    break;
                case TargetPage.SETTINGS_LOGOUT:
                    CancelAccountActivity.start(TPDTabActivity.this);
                    break;
                case TargetPage.SETTINGS_REVOKE:
                    RevokePermissionActivity.start(TPDTabActivity.this);
                    break;
                case TargetPage.SETTINGS_ABOUT:
                    AboutDaltedexActivity.start(TPDTabActivity.this);
                    break;
                case TargetPage.SETTINGS_COMPLAINT_FEEDBACK:
                    FeedBackActivity.start(TPDTabActivity.this, "");
                    break;
                case TargetPage.HTML_PRIVACY:
                    startPrivacyPage();
                    break;
                case TargetPage.HTML_UA:
                    startAgreementPage();
                    break;
                // Each of these three pages opens BrowserActivity on a fixed URL, with
                // EXTRA_ENABLE_PREFIX set to false.
                case TargetPage.HTML_REDEEM: {
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra("EXTRA_ENABLE_PREFIX", false);
                    intent.putExtra("target_forward_url", "http://www.activity-host.example/moneyball/activitytixian_rules.html");
                    startActivity(intent);
                    break;
                }
                case TargetPage.HTML_ACTIVITY: {
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra("EXTRA_ENABLE_PREFIX", false);
                    intent.putExtra("target_forward_url", "http://www.activity-host.example/moneyball/activity_rules.html");
                    startActivity(intent);
                    break;
                }
                case TargetPage.HTML_REDEEM_LOG: {
                    Intent intent = new Intent(this, BrowserActivity.class);
                    intent.putExtra("EXTRA_ENABLE_PREFIX", false);
                    intent.putExtra("target_forward_title", "提现记录");
                    intent.putExtra("target_forward_url", "https://static-cdn.example/web_pro/h5-activities/pass-with-ball/index.html#/record/withdraw");
                    startActivity(intent);
                    break;
                }
                case TargetPage.COUPON_CENTER:
                    try {
                        // The game screen is captured before the native page covers it. The flag
                        // is then cleared so the onPause caused by this launch does not capture a
                        // second time.
                        if (isRefreshFin){
                            UnityUtil.sendCaptureScreen(getCacheDir() + UNITY_SCREEN_SHOT_SAVE_PATH);
                            captureOnActivityPause = false;
                            TLog.e(TAG,"sendCaptureScreen");
                        }
                    }catch (Exception e){

                    }
                    CouponCenterActivity.start(TPDTabActivity.this);
                    break;
                case TargetPage.TASK_CENTER:
                    try {
                        if (isRefreshFin){
                            UnityUtil.sendCaptureScreen(getCacheDir() + UNITY_SCREEN_SHOT_SAVE_PATH);
                            captureOnActivityPause = false;
                            TLog.e(TAG,"sendCaptureScreen");
                        }
                    }catch (Exception e){

                    }
                    TaskActivity.start(TPDTabActivity.this);
                    // After the task page is launched, stream ads for a fixed unit id are
                    // precached. The piggy bank case below does the same.
                    StreamAdPreCacheManager.INSTANCE.precacheStreamAdByTu(1002320);

                    break;
                case TargetPage.PIGGY_BANK:
                    try {
                        if (isRefreshFin){
                            UnityUtil.sendCaptureScreen(getCacheDir() + UNITY_SCREEN_SHOT_SAVE_PATH);
                            captureOnActivityPause = false;
                            TLog.e(TAG,"sendCaptureScreen");
                        }
                    }catch (Exception e){

                    }
                    PiggyBankActivity.start(TPDTabActivity.this);
                    StreamAdPreCacheManager.INSTANCE.precacheStreamAdByTu(1002320);
                    break;
            }
        });
    }

    /**
     * Uses the online link from resources when a network is available, and the bundled asset copy
     * otherwise, so the agreement can be read offline.
     */
    private void startAgreementPage() {
        Intent intent = new Intent(TPDTabActivity.this, BrowserActivity.class);
        intent.putExtra("target_forward_title","用户协议");
        intent.putExtra("EXTRA_ENABLE_PREFIX", false);
        String url;
        String onLineUrl = this.getResources().getString(R.string.separate_agreement_new_link);
        if (!NetworkUtil.isNetworkAvailable()) {
            url = "file:///android_asset/user_agreement.html";
        } else {
            url = onLineUrl;
        }
        intent.putExtra("target_forward_url",url);
        startActivity(intent);
    }

    /**
     * Same online-or-asset choice as startAgreementPage, for the privacy policy.
     */
    private void startPrivacyPage() {
        Intent intent = new Intent(TPDTabActivity.this, BrowserActivity.class);
        intent.putExtra("target_forward_title","隐私政策");
        intent.putExtra("EXTRA_ENABLE_PREFIX", false);
        String onLineUrl = this.getResources().getString(R.string.separate_statement_new_link);
        String url;
        if (!NetworkUtil.isNetworkAvailable()) {
            url = "file:///android_asset/privacy_policy.html";
        } else {
            url = onLineUrl;
        }
        intent.putExtra("target_forward_url",url);
        startActivity(intent);
    }


    /**
     * Video adapters are cached per ad unit id, so later requests for the same tu reuse one
     * adapter and its callback. onDestroy destroys every cached adapter.
     */
    private SparseArray<VideoAdAdapter> mVideoAdAdapterArray = new SparseArray<>();
    private SparseArray<FullScreenAdPresenter> mFullscreenPresenters = new SparseArray<>();

    /**
     * formatType selects the path. INCENTIVE_AD uses a cached VideoAdAdapter. POPUP_AD shows a
     * popup by the source string next, and tu is not used. FULL_SCREEN uses a
     * FullScreenAdPresenter. Any other type does nothing.
     */
    @Override
    public void startRewardAd(int tu, int formatType, String next) {
        TLog.i("##unity", "showIncentive -- tu: " + tu + ", adType: " + formatType);
        UiThreadExecutor.execute(() -> {
            if (formatType == AdType.INCENTIVE_AD) {
                VideoAdAdapter videoAdAdapter = mVideoAdAdapterArray.get(tu);
                if (videoAdAdapter == null) {
                    VideoRequestCallback videoRequestCallback = new VideoRequestCallback() {
                        @Override
                        public void onReward(int encryptEcpm) {
                            super.onReward(encryptEcpm);
                            TLog.i("##unity", "sendAdSuccess tu = [%s] encryptEcpm= [%s]", tu, encryptEcpm);
                            // The encrypted eCPM from the reward callback is passed to the game
                            // unchanged, tagged as an incentive result.
                            UnityUtil.sendAdSuccess(new AdCallbackParam(UnityUtil.ADCALLBACKPARAM_INCENTIVE, tu, encryptEcpm, null));
                        }

                        @Override
                        public void onAdError() {
                            super.onAdError();
                            TLog.i("##unity", "sendAdFailed tu = [%s]", tu);
                            UnityUtil.sendAdFailed(tu);
                        }
                    };

                    videoAdAdapter = new VideoAdAdapter(TPDTabActivity.this, tu, videoRequestCallback);
                    VideoLoadingDialog videoLoadingDialog = new VideoLoadingDialog(TPDTabActivity.this);
                    videoAdAdapter.setLoadingDialog(videoLoadingDialog);
                    mVideoAdAdapterArray.put(tu, videoAdAdapter);
                }
                // A new video request is made on every call, including when the adapter came from
                // the cache.
                videoAdAdapter.requestVideoAd();
            } else if (formatType == AdType.POPUP_AD) {
                PopupAdHelper.showPopupAdBySource(next);
            } else if (formatType == AdType.FULL_SCREEN) {
                FullScreenAdPresenter presenter = mFullscreenPresenters.get(tu);
                if (presenter == null) {
                    presenter = new FullScreenAdPresenter(TPDTabActivity.this, tu, new IRewardPopListener() {
                        // Set by onFetchAdSuccess, so that onAdClose can report the eCPM of the
                        // material that was shown.
                        private IMaterial tempMaterial;
                        @Override
                        public void onAdClose() {
                            // Reports 0 when the close arrives without any fetched material.
                            // Success is sent on close, not on reward, for full-screen ads.
                            int encryptEcpm = tempMaterial != null ? (int) tempMaterial.getEcpm() : 0;
                            TLog.i("##unity", "FullScreen close tu = [%s] encryptEcpm= [%s]", tu, encryptEcpm);
                            UnityUtil.sendAdSuccess(new AdCallbackParam(UnityUtil.ADCALLBACKPARAM_FULLSCREEN, tu, encryptEcpm, null));
                        }

                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onAdDisable() {
                            UnityUtil.sendAdFailed(tu);
                        }

                        @Override
                        public void onReward() {

                        }

                        @Override
                        public void onFetchAdSuccess(IMaterial material) {
                            this.tempMaterial = material;
                        }

                        @Override
                        public void onFetchAdFailed() {
                            UnityUtil.sendAdFailed(tu);
                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onAdClick() {

                        }
                    });
                }
                presenter.startFullScreenAD();
            }

        });
    }

    @Override
    public boolean isNativeAdCacheReady(int tu) {
        // Reports true for any tu, without checking any cache.
        return true;
    }

    @Override
    public boolean isAdOpen() {
        boolean open = AdUtils.isAdOpen();
        TLog.i("##unity", "isAdOpen %s", open);
        return open;
    }


    @Override
    public void finishActivity() {
        TLog.i("##unity", "finishActivity");
        // Moves the whole task to the background instead of finishing, so the activity and the
        // running game stay alive.
        UiThreadExecutor.execute(() -> moveTaskToBack(true));
    }

    @Override
    public void showNativeAd(int tu, int x, int y, int width, int height) {
        TLog.i("##unity", "showNativeAd tu=[%s], x = [%s], y = [%s], widthInPixel = [%s] heightInPixel =[%s]", tu, x, y, width, height);
        // Only tu and y reach the helper; x, width and height are only logged. A native success is
        // sent with an eCPM of -1.
        UiThreadExecutor.execute(() -> UnityAdHelper.getInstance().showNativeAd(TPDTabActivity.this,tu,y,new INativeAdListener(){
            @Override
            public void onSuccess() {
                TLog.i("##unity", "showNativeAd,onSuccess");
                UnityUtil.sendAdSuccess(new AdCallbackParam(UnityUtil.ADCALLBACKPARAM_NATIVE,tu,-1, null));
            }

            @Override
            public void onFail(){
                TLog.i("##unity", "showNativeAd,onFail");
                UnityUtil.sendAdFailed(tu);
            }
        }));
    }

    @Override
    public void removeNativeAd(int tu) {
        TLog.i("##unity", "removeNativeAd tu=[%s]", tu);
        // Runs on the UI thread, like showNativeAd, so showing and hiding for a tu happen in the
        // order the game calls them.
        UiThreadExecutor.execute(() -> UnityAdHelper.getInstance().hideNativeAd(tu));
    }

    @Override
    public String getAdGateVersion() {
        String version = ManifestMetaInfoUtil.getAdGateVersion(TPApplication.getAppContext());
        TLog.i("##unity", "getAdGateVersion version = [%s]", version);
        return version;
    }

    @Override
    public String getToken() {
        String token = AccountUtil.getAuthToken();
        TLog.i("##unity", "self getToken() empty = " + TextUtils.isEmpty(token));
        return token;
    }

    @Override
    public void logout() {
        UiThreadExecutor.execute(()->{
            AccountUtil.logout(TPDTabActivity.this,false);
        });
    }

    @Override
    public int getDeviceNotchHeight() {
        return mNotchHeight;
    }

    @Override
    public void registerTu(int tu, int adType) {
        TLog.i("##unity", "registerTu tu=[%s] adType = [%s]", tu, adType);
        // Creates a mediation source for the unit according to adType. A native unit is created
        // with a second argument of 1. Full-screen and any other types register nothing here.
        UiThreadExecutor.execute(()->{
            switch (adType) {
                // 注册视频广告
                case AdType.INCENTIVE_AD :{
                    bbase.carrack().getMediationManager().createIncentiveSource(tu);
                    break;
                }
                // 注册弹窗广告
                case AdType.POPUP_AD :{
                    bbase.carrack().getMediationManager().createPopupSource(tu);
                    break;
                }
                // 注册信息流广告
                case AdType.NATIVE_AD: {
                    bbase.carrack().getMediationManager().createEmbeddedSource(tu, 1);
                    break;
                }
                default:break;
            }
        });
    }

    @Override
    public boolean encryptEnable() {
        TLog.i("EncryptInterceptor", "encryptEnable");
        return EncryptHelper.encryptEnable();
    }

    @Override
    public String encrypt(String url, String header, String method, String body) {
        TLog.i("EncryptInterceptor", "encrypt");
        return EncryptHelper.encrypt(url, header, method, body);
    }

    @Override
    public String decrypt(String url, String header, String method, String response) {
        TLog.i("EncryptInterceptor", "decrypt");
        return EncryptHelper.decrypt(url, header, method, response);
    }

    @Override
    public String getHash() {
        TLog.i("EncryptInterceptor", "getHash");
        return EncryptSDK.getHash();
    }

    @Nullable
    @Override
    public String getHost() {
        return "https://" + EncryptHelper.getEncryptHost() + "/a";
    }

    @Override
    public void onGameBegin() {
        try{
            // A screenshot is taken first, before isRefreshFin enables the captures in onPause,
            // openPage and RxBus state 3.
            UnityUtil.sendCaptureScreen(getCacheDir() + UNITY_SCREEN_SHOT_SAVE_PATH);
            TLog.e(TAG,"onGameBegin sendCaptureScreen");

        }catch (Exception e){

        }

        isRefreshFin = true;
        // A new RedPkgManager is created and initialised on every call, replacing any earlier one.
        // This runs on the caller's thread, not the UI thread.
        mRedpkgManager = new RedPkgManager(this);
        mRedpkgManager.init();

        // The offline dialog check is posted to the UI thread with a 1000 ms delay.
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The dialog itself is delayed by 1000 ms; a resume inside this window has shown it
                // already and set the flag. The flag is set before the dialog is shown, so the
                // next resume does not show it a second time.
                if (isShowOffline) {
                    return;
                }
                isShowOffline = true;
                OfflineCoinHelper.INSTANCE.showOfflineDialog(TPDTabActivity.this);
            }
        },1000L);
    }

    @Override
    public void hideSplash() {
        TLog.i("cover_test", "startWaitingPage removed");
        // Runs on the UI thread because the game may call in from another thread. The cover view
        // is hidden, not removed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.view_cover).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each cached video adapter is destroyed. get(keyAt(i)) walks the entries by index, so
        // every stored tu is visited once.
        if(mVideoAdAdapterArray != null) {
            int size = mVideoAdAdapterArray.size();
            for(int i = 0; i < size; i++) {
                VideoAdAdapter adapter = mVideoAdAdapterArray.get(mVideoAdAdapterArray.keyAt(i));
                if(adapter != null) {
                    adapter.destroy();
                }
            }
        }
        // Both subscriptions are released before super.onDestroy, so no RxBus event or screenshot
        // callback reaches this activity after it is destroyed.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
        if (mScreenshotDisposable != null) {
            mScreenshotDisposable.dispose();
        }
        super.onDestroy();
    }
}
