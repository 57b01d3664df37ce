package com.daltedex.smartdialer.utils;

/**
 * The ad time limit.
 */
public class AdLimitUtil {

    /**
     * Called on each token update. Nothing in the app reads an ad time limit, so there is nothing
     * to fetch yet.
     */
    public static void fetchAdDuration() {
    }
}
