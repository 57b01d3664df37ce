/*
 * Keeps a server clock as one recorded server timestamp plus the monotonic time elapsed since it
 * was recorded.
 */
package com.daltedex.matrixbase.utils;

import android.os.SystemClock;

public class ServerTimeHelper {

    private static long sServerTime;
    private static long sRecordTime;

    public static void setServerTime(int timestamp) {
        sServerTime = (long) timestamp * 1000;
        sRecordTime = SystemClock.elapsedRealtime();
    }

    public static long getServerTime() {
        // For example, setting 1000 s and reading 2500 ms later gives 1002 s.
        long currentTimestamp = sServerTime + (SystemClock.elapsedRealtime() - sRecordTime);
        return currentTimestamp / 1000;
    }
}
