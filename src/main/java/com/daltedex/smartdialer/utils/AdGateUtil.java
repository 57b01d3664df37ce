package com.daltedex.smartdialer.utils;

import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The app-wide ad switch.
 */
public class AdGateUtil {

    /**
     * Open unless the pref matrix_ad_show_status says otherwise; only "1" means open.
     */
    public static boolean isAdOpen() {
        return TextUtils.equals(PrefUtil.getKeyString("matrix_ad_show_status", "1"), "1");
    }
}
