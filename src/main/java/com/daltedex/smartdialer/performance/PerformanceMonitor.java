package com.daltedex.smartdialer.performance;

import com.daltedex.base.tplog.TLog;

/**
 * Start-up timing, into the log under the tag the pages log their own steps with.
 */
public class PerformanceMonitor {
    private static final String TAG = "PerformanceMonitor";

    public static void recordTimestamp(String name, long timestamp) {
        TLog.i(TAG, "%s at %s", name, timestamp);
    }
}
