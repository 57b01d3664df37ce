/*
 * Opens BrowserActivity with the intents its callers build and checks what the page itself does:
 * the URL it loads, the title it shows, and which JavaScript objects it registers. It also checks
 * the native dialog the page can raise, the error widget with its retry button and refresh
 * broadcast, and how a missing or relative URL is resolved. A page on the own host gets both the
 * CTKJavaScriptHandler and GeneralBridge objects; a page on another host gets neither, whether it
 * was opened directly or reached by a link. Before each test the install is reset and a valid
 * login is required, because the bridge hands out the auth token. The helpers read views through
 * the shadow WebView and run the main looper after a tap.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltedex.matrixbase.view.StrokeDoubleTextView;
import com.daltedex.smartdialer.voip.GeneralBridge;
import com.daltedex.smartdialer.widget.TDialog;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.R;
import com.tool.account.AccountUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app web page as its callers open it. The WebView does not render under Robolectric; the
 * page's own code (its URL, title, JS objects, error widget and receiver) is what is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    /**
     * An absolute URL on the app's own web host, unlike the news.example.org page used below,
     * which gets no bridges.
     */
    private static final String RULES = "https://www.games.example/rules.html";

    private Application app;

    @Before
    public void freshInstall() {
        // A login must exist, since the token handed to the page is compared with
        // AccountUtil.getAuthToken().
        FreshInstall.start();
        app = RuntimeEnvironment.getApplication();
        assertTrue(AccountUtil.validateCookie());
    }

    @Test
    public void pageLoadsItsUrlWithItsTitleAndItsBridgeOpensAndClosesASecondPage() {
        BrowserActivity page = open(RULES, "提现记录");
        // The shadow records the last URL passed to loadUrl; nothing is fetched.
        assertEquals(RULES, shadowOf(web(page)).getLastLoadedUrl());
        assertEquals("提现记录", title(page));
        // The survey interface registered as CTKJavaScriptHandler gives the page the current auth
        // token.
        assertEquals(AccountUtil.getAuthToken(),
                ((BrowserActivity.SurveyInterface) shadowOf(web(page)).getJavascriptInterface("CTKJavaScriptHandler")).getToken());

        // pushWeb takes a JSON string with url and title and starts a second BrowserActivity for a
        // result; the captured intent is then built into a real second page.
        bridge(page).pushWeb("{\"url\":\"https://www.games.example/second.html\",\"title\":\"第二页\"}");
        ShadowActivity.IntentForResult forward = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(BrowserActivity.class.getName(), forward.intent.getComponent().getClassName());
        BrowserActivity second = Robolectric.buildActivity(BrowserActivity.class, forward.intent).setup().get();
        assertEquals("https://www.games.example/second.html", shadowOf(web(second)).getLastLoadedUrl());
        assertEquals("第二页", title(second));

        // With RESULT_CLOSE_ALL set as the pop flag, popWeb finishes the page and returns that
        // flag as its result code.
        bridge(second).setPopWebFlag(BrowserActivity.RESULT_CLOSE_ALL);
        bridge(second).popWeb("");
        assertTrue(second.isFinishing());
        assertEquals(BrowserActivity.RESULT_CLOSE_ALL, shadowOf(second).getResultCode());
    }

    @Test
    public void anotherSitesPageGetsNoBridgesWhetherOpenedOrReachedByALink() {
        String news = "https://news.example.org/today.html";
        BrowserActivity other = open(news, "新闻");
        assertEquals(news, shadowOf(web(other)).getLastLoadedUrl());
        // A page on another host registers neither CTKJavaScriptHandler nor GeneralBridge.
        assertNull(shadowOf(web(other)).getJavascriptInterface("CTKJavaScriptHandler"));
        assertNull(bridge(other));

        BrowserActivity page = open(RULES, "规则");
        // A link from an own-host page to another host is loaded in the same WebView, and
        // afterwards neither object is registered.
        shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), news);
        assertEquals(news, shadowOf(web(page)).getLastLoadedUrl());
        assertNull(shadowOf(web(page)).getJavascriptInterface("CTKJavaScriptHandler"));
        assertNull(bridge(page));
    }

    @Test
    public void pageDialogAnswersThroughItsJsCallback() {
        BrowserActivity page = open(RULES, "规则");
        // positive_only false keeps the negative button; positive_cb names the JS function that
        // the positive button runs.
        bridge(page).showDialog("{\"title\":\"领取\",\"message\":\"确定领取吗\",\"positive_only\":false,"
                + "\"positive_cb\":\"onConfirm\"}");
        TDialog dialog = (TDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_negative).getVisibility());

        dialog.findViewById(R.id.tv_positive).performClick();
        // The callback runs as a javascript: URL made of the function name and empty parentheses,
        // and the dialog then closes.
        assertEquals("javascript:onConfirm()", shadowOf(web(page)).getLastLoadedUrl());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadErrorShowsTheErrorWidgetRetryReloadsAndRefreshBroadcastReloads() {
        BrowserActivity page = open(RULES, "规则");
        WebView web = web(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        View retry = page.findViewById(R.id.web_error_retry);
        // mWebError is read straight from the activity; the widget starts hidden.
        assertEquals(View.GONE, page.mWebError.getVisibility());

        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", RULES);
        web.loadUrl("about:blank");                            // the engine's error page
        // After the error the widget is shown and the WebView hidden, so the engine's error page
        // is not seen.
        assertEquals(View.VISIBLE, page.mWebError.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // Retry hides the widget and loads the original URL again; the WebView shows again once
        // onPageFinished reports that URL.
        tap(retry);
        assertEquals(View.GONE, page.mWebError.getVisibility());
        assertEquals(RULES, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, RULES);
        assertEquals(View.VISIBLE, web.getVisibility());

        client.onReceivedError(web, WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT", RULES);
        // The refresh broadcast is limited to the app's package; idling the main looper delivers
        // it to the page's receiver, which shows the WebView and loads the URL again.
        app.sendBroadcast(new Intent(BrowserActivity.ACTION_REFRESH).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(RULES, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutUrlThePageOpensTheWebMarketEntranceAndTakesThePageTitle() {
        // With no url extra the page falls back to vip.html with promotion=false under the web
        // base.
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class)).setup().get();
        assertEquals("http://web.games.example/m/1000/smartdialerpro/vip.html?promotion=false",
                shadowOf(web(page)).getLastLoadedUrl());

        // With no title extra, the title comes from the loaded page through onReceivedTitle.
        shadowOf(web(page)).getWebChromeClient().onReceivedTitle(web(page), "会员");
        assertEquals("会员", title(page));
    }

    @Test
    public void relativeUrlGetsTheWebBaseUnlessThePrefixIsTurnedOff() {
        assertEquals("http://web.games.example/m/1000/smartdialerpro/rules.html",
                shadowOf(web(open("rules.html", "规则"))).getLastLoadedUrl());

        Intent agreement = new Intent(app, BrowserActivity.class)
                .putExtra(BrowserActivity.EXTRA_ENABLE_PREFIX, false)
                .putExtra(BrowserActivity.EXTRA_TARGET_FORWARD_URL, "file:///android_asset/user_agreement.html");
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, agreement).setup().get();
        assertEquals("file:///android_asset/user_agreement.html", shadowOf(web(page)).getLastLoadedUrl());
    }

    /** As TPDTabActivity.openPage(205) opens it. */
    private BrowserActivity open(String url, String title) {
        // The extras are given by their literal string keys, not the class constants.
        Intent intent = new Intent(app, BrowserActivity.class)
                .putExtra("target_forward_url", url)
                .putExtra("target_forward_title", title);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.browser);
    }

    private static String title(Activity page) {
        // String.valueOf turns a null title into the text null instead of throwing.
        return String.valueOf(((StrokeDoubleTextView) page.findViewById(R.id.bot_title)).getTitle());
    }

    private static GeneralBridge bridge(Activity page) {
        // Null when the page registered no GeneralBridge, which the other-host test relies on.
        return (GeneralBridge) shadowOf(web(page)).getJavascriptInterface(GeneralBridge.JS_HANDLER_NAME);
    }

    private static void tap(View view) {
        // performClick returns true only when a click listener ran; idling the main looper then
        // runs whatever the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
