package com.game.baseutil;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * dp to px conversion using the app context's display density.
 */
public class DensityUtil {

    /**
     * Converts dp to px, rounded to the nearest pixel.
     */
    public static int dp2px(int dp) {
        return Math.round(dp * BaseUtil.getAppContext().getResources().getDisplayMetrics().density);
    }
}
