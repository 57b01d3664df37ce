package com.daltedex.smartdialer.touchlife.net;

import android.content.Context;

/**
 * The proxy WebViews go through. Nothing in the app sets one; pages opened in the app go direct.
 */
public class WebViewProxy {

    /**
     * Clears the proxy properties the WebView's network stack reads, so the page about to open in
     * the given context (of the application class appClassName) goes direct.
     */
    public static void disable(Context context, String appClassName) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }
}
