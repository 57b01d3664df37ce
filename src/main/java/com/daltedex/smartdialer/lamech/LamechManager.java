package com.daltedex.smartdialer.lamech;

import android.content.Intent;

import com.daltedex.base.tplog.TLog;

/**
 * The main screen's side of the push SDK: the intent the main screen was opened or reopened with.
 */
public class LamechManager {
    private static final String TAG = "LamechManager";
    private static final LamechManager sInstance = new LamechManager();

    public static LamechManager getInstance() {
        return sInstance;
    }

    /**
     * A push opens its page through a deep link (TransitActivity), so the main screen's intent is
     * only logged.
     */
    public void handlePushNotification(Intent intent) {
        TLog.i(TAG, "handlePushNotification intent = [%s]", intent);
    }
}
