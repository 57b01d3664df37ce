package com.game.baseutil;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * dp to px conversion using the app context's display density. a and b give the same result.
 */
public class a {

    /**
     * Converts dp to px, rounded to the nearest pixel.
     */
    public static int a(int dp) {
        return Math.round(dp * BaseUtil.getAppContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Same as a(int).
     */
    public static int b(int dp) {
        return a(dp);
    }
}
