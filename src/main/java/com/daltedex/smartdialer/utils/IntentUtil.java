package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.TPApplication;

/**
 * Intent helpers.
 */
public class IntentUtil {

    public static Intent getStartupIntentClearTop(Context context) {
        return getStartupIntentClearTop(context, null);
    }

    /**
     * The launcher's intent, on top of a cleared task, with the extras of from if given.
     */
    public static Intent getStartupIntentClearTop(Context context, Intent from) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (from != null && from.getExtras() != null) {
            intent.putExtras(from.getExtras());
        }
        return intent;
    }

    /**
     * Whether some activity on the device can handle the intent.
     */
    public static boolean hasActivityResolver(Intent intent) {
        return intent.resolveActivity(TPApplication.getAppContext().getPackageManager()) != null;
    }
}
