/*
 * Reports whether the ROI strategy preference equals "1", caching the answer once the preference
 * exists.
 */
package com.tool.componentbase.ad;

import com.daltedex.dialer.base.pref.PrefUtil;

public class AdPlanUtil {
    /**
     * roi 策略组 ： “1”
     * 无策略组： 默认无此标志就行
     */
    private static final String VALUE_CURRENT_AD_ROI_PLAN = "1";
    private static final String KEY_CURRENT_AD_ROI_PLAN = "KEY_CURRENT_AD_ROI_PLAN";

    private static boolean sIsRoiStategyInit;
    private static boolean sCurRoiEnable;

    /**
     * 是否处于ROI策略组
     */
    public static boolean isRoiStrategy() {
        // Until the key is stored, nothing is cached and false is returned, so each call rereads
        // preferences; once cached, later preference changes are not seen.
        if (sIsRoiStategyInit) {
            return sCurRoiEnable;
        } else {
            if (PrefUtil.containsKey(KEY_CURRENT_AD_ROI_PLAN)) {
                sIsRoiStategyInit = true;
                sCurRoiEnable = VALUE_CURRENT_AD_ROI_PLAN.equals(PrefUtil.getKeyString(KEY_CURRENT_AD_ROI_PLAN, ""));
            }
            return sCurRoiEnable;
        }
    }

}
