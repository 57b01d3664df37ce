/*
 * Wall-clock milliseconds since the epoch, which PolicyControl uses to stamp and compare times.
 */
package com.eldedor.android.mediation.utility;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
