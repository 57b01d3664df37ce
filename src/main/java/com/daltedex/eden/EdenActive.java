package com.daltedex.eden;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which pages are in the foreground, as the base activities report them from onResume
 * (activeIn) and onPause (activeOut), keyed by the activity's class name.
 */
public class EdenActive {

    /**
     * Page name to SystemClock.elapsedRealtime() at its activeIn.
     */
    private static final Map<String, Long> sActivePages = new ConcurrentHashMap<>();

    /**
     * Marks the page active from now. Another activeIn for the same page restarts its time. A
     * null page is ignored.
     */
    public static void activeIn(String page) {
        if (page == null) {
            return;
        }
        sActivePages.put(page, SystemClock.elapsedRealtime());
    }

    /**
     * The page is no longer active. A page that was not active, or null, is ignored.
     */
    public static void activeOut(String page) {
        if (page == null) {
            return;
        }
        sActivePages.remove(page);
    }
}
