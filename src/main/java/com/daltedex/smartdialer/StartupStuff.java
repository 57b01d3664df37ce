package com.daltedex.smartdialer;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.tool.controller.Controller;

/**
 * Start-up helpers: the web pages' user agent, and the main screen's work after it is created and
 * each time it comes back.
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

    /**
     * Off the main thread: the experiments, fetched at most every two hours.
     */
    public static void doInThreadAfterActivityCreate(Activity activity) {
        BackgroundExecutor.execute(() -> Controller.getInst().updateExperimentResult(), 0, BackgroundExecutor.ThreadType.IO);
    }

    /**
     * Back on the main screen: the stats recorded meanwhile go out.
     */
    public static void resumeEnvWithContext(Context context) {
        StatRecorder.realTimeSend();
    }
}
