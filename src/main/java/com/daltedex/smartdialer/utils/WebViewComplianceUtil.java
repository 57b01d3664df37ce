package com.daltedex.smartdialer.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView settings that app security checks ask for.
 */
public class WebViewComplianceUtil {

    /**
     * Removes the JS objects old system WebViews add by themselves, and keeps pages from reading
     * local files (the app's own assets stay reachable).
     */
    public static void changeWebViewSettings(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }
}
