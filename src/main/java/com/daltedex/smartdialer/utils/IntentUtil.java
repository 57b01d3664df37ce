package com.daltedex.smartdialer.utils;

import android.content.Intent;

import com.daltedex.smartdialer.TPApplication;

/**
 * Intent helpers.
 */
public class IntentUtil {

    /**
     * Whether some activity on the device can handle the intent.
     */
    public static boolean hasActivityResolver(Intent intent) {
        return intent.resolveActivity(TPApplication.getAppContext().getPackageManager()) != null;
    }
}
