/*
 * Shows a web page inside the app. onCreate resolves the target url from intent extras or the
 * market entrance, sets up the WebView, adds two JS bridges only when the url is one of the app's
 * own pages, and loads the url. Load and SSL errors swap the WebView for an error widget, and its
 * retry button reloads mTargetUrl and sets mReload so that onPageFinished shows the WebView again.
 * Pages reach the bridge's controller to open nested browsers or close them, and a "refresh"
 * broadcast and a pref flag checked in onResume trigger reloads. The receiver is registered at the
 * end of onCreate and unregistered in onDestroy.
 */
package com.daltedex.smartdialer.assist;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.matrixbase.view.StrokeDoubleTextView;
import com.daltedex.smartdialer.SkinManager;
import com.daltedex.smartdialer.StartupStuff;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.tools.DialerBaseWebView;
import com.daltedex.smartdialer.touchlife.net.WebViewProxy;
import com.daltedex.smartdialer.usage.NewStatRecorder;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.WebViewComplianceUtil;
import com.daltedex.smartdialer.voip.GeneralBridge;
import com.daltedex.smartdialer.voip.IBrowserController;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.widget.WebErrorWidget;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;

import java.util.HashMap;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@SuppressLint("SetJavaScriptEnabled")
public class BrowserActivity extends TPBaseActivity {
    private static final String TAG = "BrowserActivity";
    public static final String EXTRA_STYLE = "style";
    public static final String ACTION_REFRESH = "refresh";
    public static final String EXTRA_IS_FROM_NOTIFICATION = "is_from_notification";
    public static final String EXTRA_ENABLE_PREFIX = "EXTRA_ENABLE_PREFIX";
    public static final String EXTRA_DISABLE_QUICK_BACK = "extra_disable_quick_back";
    public static final String EXTRA_ENABLE_REFRESH_PAGE_TITLE = "extra_enable_refresh_page_title";

    public static final int STYLE_WHITE = 0;
    public static final int STYLE_GREEN = 1;
    public static final int STYLE_ORANGE = 2;
    public static final int STYLE_RED = 3;

    public static final int REQUEST_FORWARD = 0;

    public static final String EXTRA_TARGET_FORWARD_URL = "target_forward_url";
    public static final String EXTRA_TARGET_FORWARD_TITLE = "target_forward_title";
    public static final String EXTRA_CALLLOG_WATCH = "calllog_watch";
    public static final String FROM_NEW_GUIDE = "new_guide";

    /**
     * The hosts of the app's own pages, with their subdomains. Only their pages, the backend's and
     * the web base's get the JS bridges.
     */
    private static final String[] OWN_HOSTS = {"games.example", "activity-host.example",
            "static-cdn.example", "activities.example"};

    /**
     * Set by initExtraTargetUrl, replaced by the refresh receiver with the WebView's current url,
     * and read by the retry button and onBackPressed.
     */
    String mTargetUrl;

    /**
     * True after a load or SSL error until the retry button clears it. onBackPressed records it.
     */
    boolean mError;

    /**
     * Set by retry so that the next onPageFinished shows the WebView again. Cleared there or by an
     * error.
     */
    boolean mReload = false;
    private ImageView mBackView;
    private StrokeDoubleTextView mTitleView;
    private String mTitle;
    private boolean mIsQuickBackDisabled = true;
    /**
     * When true, each page's own title replaces the one in the title bar.
     */
    private boolean mRefreshPageTitleEnabled;

    private String mFrom;
    View mWebError;
    DialerBaseWebView mWebView;

    /**
     * A bit flag: setBackward closes on any action with bit 2 set, so action 3 (3 & 2 = 2) closes
     * and action 1 (1 & 2 = 0) does not.
     */
    public static final int RESULT_CLOSE_ALL = 2;
    private String mStatisticTargetUrl;

    /**
     * Reloads whatever page the WebView currently shows and stores that url in mTargetUrl, so a
     * later retry or onBackPressed sees it. If nothing has loaded, getUrl is null and no reload
     * happens.
     */
    BroadcastReceiver generalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (ACTION_REFRESH.equals(intent.getAction()) && mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
                mTargetUrl = mWebView.getUrl();
                if (mTargetUrl != null) {
                    mWebView.loadUrl(mTargetUrl);
                }
            }
        }
    };

    /**
     * Passed to GeneralBridge in onCreate, so its methods exist only on pages that received the
     * bridges.
     */
    private IBrowserController mController = new IBrowserController() {
        @Override
        public void setForward(String url, String title) {
            // Opens a new BrowserActivity for the url. In the child, initExtraTargetUrl prefixes a
            // url that does not start with "http" with the web base. An empty url is ignored.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(BrowserActivity.this, BrowserActivity.class);
                intent.putExtra(EXTRA_TARGET_FORWARD_URL, url);
                intent.putExtra(EXTRA_TARGET_FORWARD_TITLE, title);
                startActivityForResult(intent, REQUEST_FORWARD);
            }
        }

        @Override
        public void setBackward(int action, String url) {
            // Passes the same action on as the result code before finishing.
            if ((action & RESULT_CLOSE_ALL) > 0) {
                setResult(action);
                finish();
            }
        }

        @Override
        public void invokeJSMethod(String method) {
            // Runs script in the current page through a "javascript:" url, so "foo()" is loaded as
            // "javascript:foo()".
            if (!TextUtils.isEmpty(method)) {
                mWebView.loadUrl(String.format("javascript:%s", method));
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After a retry, the first finished page makes the WebView visible again; the page
            // title is refreshed only on later loads.
            if (mReload) {
                mWebView.setVisibility(View.VISIBLE);
                mReload = false;
            } else if (mRefreshPageTitleEnabled) {
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) mTitleView.setTitle(title);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The WebView is hidden and cleared behind the error widget. mReload is cleared so
            // that a later onPageFinished for the failed load does not show it again.
            mWebView.setVisibility(View.GONE);
            mWebError.setVisibility(View.VISIBLE);
            mWebView.clearView();
            mError = true;
            mReload = false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            mWebView.setVisibility(View.GONE);
            mWebError.setVisibility(View.VISIBLE);
            mWebView.clearView();
            mError = true;
            mReload = false;
            // Cancelling aborts the load instead of continuing past the certificate error.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!isOwnPage(url)) {
                // Another site's page gets no bridges, from its load on.
                view.removeJavascriptInterface(GeneralBridge.JS_HANDLER_NAME);
                // Only onCreate adds the bridges, so they stay gone for the rest of this activity
                // even if navigation later returns to an own page.
                view.removeJavascriptInterface("CTKJavaScriptHandler");
            }
            view.loadUrl(url);
            return false;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // With refresh enabled, any non-empty page title is shown. Otherwise the page title is
            // used only when no title extra was given; it is set even if empty.
            if (mRefreshPageTitleEnabled) {
                if (!TextUtils.isEmpty(title)) mTitleView.setTitle(title);
            } else if (TextUtils.isEmpty(mTitle)) {
                mTitleView.setTitle(title);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Forwards page console output to TLog. Returning true marks the message as handled by
            // this client.
            String message = consoleMessage.message();
            int lineNumber = consoleMessage.lineNumber();
            String srcId = consoleMessage.sourceId();
            TLog.d(BrowserActivity.class, message + " -- From line "
                    + lineNumber + " of "
                    + srcId);

            return true;
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        WebViewProxy.disable(this, getApplicationInfo().className);
        super.onCreate(icicle);

        if (getIntent() != null) {
            mIsQuickBackDisabled = getIntent().getBooleanExtra(EXTRA_DISABLE_QUICK_BACK, false);
            mRefreshPageTitleEnabled = getIntent().getBooleanExtra(EXTRA_ENABLE_REFRESH_PAGE_TITLE, false);
        }

        // If inflation throws, the activity finishes before the WebView is found or the receiver
        // registered. That is why onResume checks mWebView for null and onDestroy catches the
        // unregister failure.
        try {
            setContentView(SkinManager.getInst().inflate(this, R.layout.scr_browser_game));
        } catch (Throwable t) {
            TLog.printStackTrace(t);
            finish();
            return;
        }

        mTitleView = findViewById(R.id.bot_title);
        mBackView = findViewById(com.tool.componentbase.R.id.back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToMainSearch();
            }
        });

        // Must run before isOwnPage and loadUrl below, which both read mTargetUrl.
        initExtraTargetUrl();

        // A null title extra leaves the title bar to onReceivedTitle, which then uses the page's
        // own title.
        mTitle = getIntent().getStringExtra(EXTRA_TARGET_FORWARD_TITLE);
        mTitleView.setTitle(mTitle);

        if (getIntent().getBooleanExtra(EXTRA_IS_FROM_NOTIFICATION, false)) {
            StatRecorder.recordVoipData("voip_buy_notification_click", System.currentTimeMillis());
        }

        mFrom = getIntent().getStringExtra(FROM_NEW_GUIDE);

        mWebView = findViewById(R.id.browser);
        // A fully transparent background lets the layout behind the WebView show through.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        StartupStuff.initUserAgent(mWebView.getSettings());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setAppCacheEnabled(true);
        // App cache files go to a private app directory named "timeline_cache". LOAD_NO_CACHE
        // still makes each load skip the HTTP cache.
        String appCacheDir = getApplicationContext().getDir("timeline_cache", 0).getPath();
        mWebView.getSettings().setAppCachePath(appCacheDir);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebViewComplianceUtil.changeWebViewSettings(mWebView);
        // A fixed suffix is appended to whatever user agent initUserAgent and the compliance
        // settings left.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " Proxy/cootekservice");

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // Long presses are consumed and haptics are turned off, so no selection or context menu
        // appears on the page.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setLongClickable(false);
        mWebView.setHapticFeedbackEnabled(false);

        // Both bridges, and with them the auth token from getToken, are given only to the app's
        // own pages.
        if (isOwnPage(mTargetUrl)) {
            mWebView.addJavascriptInterface(new GeneralBridge(this, mController), GeneralBridge.JS_HANDLER_NAME);
            mWebView.addJavascriptInterface(new SurveyInterface(), "CTKJavaScriptHandler");
        }
        mWebView.loadUrl(mTargetUrl);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s, String s2, String s3, long l) {
                // The WebView does not download anything itself: the url goes to whichever app
                // handles ACTION_VIEW, and the mime type and length are ignored.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // The error widget starts hidden in the same frame as the WebView. The WebViewClient error
        // callbacks swap the two.
        mWebError = new WebErrorWidget(this, new RetryClickListener(this), new SettingsClickListener(this), true);
        mWebError.setVisibility(View.GONE);
        ((ViewGroup) findViewById(com.daltedex.business.R.id.web_frame)).addView(mWebError);

        registerGeneralReceiver();
    }

    private void registerGeneralReceiver() {
        // register the broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH);
        // On API 33 and up the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it. Older versions register without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(generalReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(generalReceiver, filter);
        }
    }

    private void initExtraTargetUrl() {
        // A missing url falls back to the market entrance and records the network type. A url that
        // does not start with "http" gets the web base prepended, so "game/index.html" becomes the
        // web base followed by "game/index.html", unless EXTRA_ENABLE_PREFIX is false. "https"
        // urls count as absolute too.
        boolean prefix = getIntent().getBooleanExtra(EXTRA_ENABLE_PREFIX, true);
        mTargetUrl = getIntent().getStringExtra(EXTRA_TARGET_FORWARD_URL);
        if (mTargetUrl == null) {
            mTargetUrl = ServicePrefManager.getInst().getWebMarketEntrance();
            StatRecorder.recordVoipData("voip_pkg_info_network_type", NetworkUtil.getNetworkType().toString());
        } else if (!mTargetUrl.startsWith("http") && prefix) {
            mTargetUrl = ServicePrefManager.getInst().getWebBase() + mTargetUrl;
        }
        mStatisticTargetUrl = mTargetUrl;
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", mTargetUrl);
        StatRecorder.record("open_inner_chain", map);
        //New Record
        NewStatRecorder.recordEvent("path_callershow_main", "open_inner_chain", map);
    }

    /**
     * True for an http or https page of the app's own hosts (OWN_HOSTS, the backend's, the web
     * base's).
     */
    private static boolean isOwnPage(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Urls without a host, and schemes such as javascript or file, never count as own pages.
        if (host == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            return false;
        }
        // The host is lowercased so that mixed-case hosts match the lowercase entries; the backend
        // and web base hosts are compared exactly as parsed.
        host = host.toLowerCase(Locale.ROOT);
        if (host.equals(Uri.parse(NetHandler.getServerAddress()).getHost())
                || host.equals(Uri.parse(ServicePrefManager.getInst().getWebBase()).getHost())) {
            return true;
        }
        for (String own : OWN_HOSTS) {
            // The leading dot makes "a.games.example" match but not "xgames.example".
            if (host.equals(own) || host.endsWith("." + own)) {
                return true;
            }
        }
        return false;
    }

    private void returnToMainSearch() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The receiver is not registered when inflation failed in onCreate, so unregistering can
        // throw here.
        try {
            unregisterReceiver(generalReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        // The refresh flag is cleared so that a later browser instance does not reload on its
        // first resume.
        PrefUtil.setKey("marketing_activities_web_refresh_flag", false);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Another part of the app sets this flag. When the invitation code is validated, the
            // page's redClickRequest script runs instead of a full reload. The flag is cleared so
            // this happens once.
            boolean isNeedRefresh = PrefUtil.getKeyBoolean("marketing_activities_web_refresh_flag", false);
            if (isNeedRefresh) {
                boolean isSubmit = PrefUtil.getKeyBoolean("invitation_code_validated", false);
                if (isSubmit) {
                    mWebView.loadUrl("javascript:redClickRequest()");
                } else {
                    mWebView.reload();
                }
                PrefUtil.setKey("marketing_activities_web_refresh_flag", false);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // For the two permission explanation pages named in string resources, records whether a
        // load error occurred. The check uses mTargetUrl, which the refresh receiver may have
        // changed.
        if (TPApplication.getAppContext().getString(R.string.authority_contact_webview_url).equals(mTargetUrl)) {
            StatRecorder.record("path_contact_or_callog_zero",
                    "contact_web_show", mError);

        } else if (TPApplication.getAppContext().getString(R.string.authority_calllog_webview_url).equals(mTargetUrl)) {
            StatRecorder.record("path_contact_or_callog_zero",
                    "callog_web_show", mError);
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Exposed to page script as CTKJavaScriptHandler, and only on own pages.
     */
    public class SurveyInterface {

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void fillFinish() {
            // Marks both the survey and its task as finished in prefs, then closes the browser.
            TLog.i(TAG, "fillFinish");
            PrefUtil.setKey("key_survey_finished", true);
            PrefUtil.setKey("task_pref_key_finished_7", true);
            finish();
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public String getToken() {
            TLog.i(TAG, "getToken");
            return AccountUtil.getAuthToken();
        }

        @JavascriptInterface
        public void call(String phone) {
        }
    }

    /**
     * The error page's retry button.
     */
    static class RetryClickListener implements View.OnClickListener {
        final BrowserActivity activity;
        private static JoinPoint.StaticPart ajc$tjp_0;

        static {
            ajc$preClinit();
        }

        RetryClickListener(BrowserActivity activity) {
            this.activity = activity;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("BrowserActivity.java", RetryClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.assist.BrowserActivity$RetryClickListener", "android.view.View", "v", "", "void"), 186);
        }

        // Retries loading the target url after an error
        static final void onClick_aroundBody0(RetryClickListener listener, View view, JoinPoint joinPoint) {
            // The WebView stays hidden until the reload finishes, when onPageFinished sees mReload
            // and shows it again. A null mTargetUrl only hides the error widget.
            listener.activity.mWebError.setVisibility(View.GONE);
            if(listener.activity.mTargetUrl != null) {
                listener.activity.mWebView.loadUrl(listener.activity.mTargetUrl);
            }

            listener.activity.mError = false;
            listener.activity.mReload = true;
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            com.cloud.autotrack.tracer.aspect.ClickTraceAspect tracer = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
            Object[] args = new Object[]{this, view, joinPoint};
            tracer.traceClick((new AjcClosure1(args)).linkClosureAndJoinPoint(69648));
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] state) {
                super(state);
            }

            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
                // Same order as the array built in onClick: listener, view, join point.
                RetryClickListener.onClick_aroundBody0((RetryClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }

    /**
     * The error page's settings button.
     */
    static class SettingsClickListener implements View.OnClickListener {
        final BrowserActivity activity;
        private static JoinPoint.StaticPart ajc$tjp_0;

        static {
            ajc$preClinit();
        }

        SettingsClickListener(BrowserActivity activity) {
            this.activity = activity;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("BrowserActivity.java", SettingsClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.assist.BrowserActivity$SettingsClickListener", "android.view.View", "v", "", "void"), 197);
        }

        // Opens the system settings screen if one is available
        static final void onClick_aroundBody0(SettingsClickListener listener, View view, JoinPoint joinPoint) {
            // The intent opens the system settings screen. It is started only when an activity
            // resolves it, so a device with none ignores the click.
            Intent intent = new Intent("android.settings.SETTINGS");
            if(IntentUtil.hasActivityResolver(intent)) {
                listener.activity.startActivity(intent);
            }

        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            com.cloud.autotrack.tracer.aspect.ClickTraceAspect tracer = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
            Object[] args = new Object[]{this, view, joinPoint};
            tracer.traceClick((new AjcClosure1(args)).linkClosureAndJoinPoint(69648));
        }

        public static class AjcClosure1 extends AroundClosure {
            public AjcClosure1(Object[] state) {
                super(state);
            }

            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
                // Same order as the array built in onClick: listener, view, join point.
                SettingsClickListener.onClick_aroundBody0((SettingsClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
