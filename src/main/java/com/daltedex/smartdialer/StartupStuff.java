package com.daltedex.smartdialer;

import android.webkit.WebSettings;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * Start-up helpers. For now only the web pages' user agent.
 */
public class StartupStuff {

    /**
     * Appends the app's package and version name to the WebView's user agent, so pages can tell
     * the app apart from a browser.
     */
    public static void initUserAgent(WebSettings settings) {
        settings.setUserAgentString(settings.getUserAgentString() + " "
                + TPApplication.getAppContext().getPackageName() + "/" + BaseUtil.getVersionStr());
    }
}
