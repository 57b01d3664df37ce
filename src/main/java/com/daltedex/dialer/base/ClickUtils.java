package com.daltedex.dialer.base;

import android.os.SystemClock;

public class ClickUtils {

    private static final long FAST_CLICK_INTERVAL_MS = 500;

    private static long sLastClickTime;

    /**
     * Returns true when this click comes within 500 ms of the last accepted click, which the
     * caller should then ignore. Only accepted clicks restart the window. The window is shared by
     * all callers.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < FAST_CLICK_INTERVAL_MS) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
