package com.daltedex.lamech.push;

import com.daltedex.base.tplog.TLog;

/**
 * The push SDK's entry as the app calls it: told when the device has its token and when the main
 * screen comes to the front. No push service is reached from here.
 */
public class LamechPush {
    private static final String TAG = "LamechPush";

    public static void onActivateSuccess() {
        TLog.i(TAG, "onActivateSuccess");
    }

    public static void onMainActivityResume(String startupActivity, String mainActivity) {
        TLog.i(TAG, "onMainActivityResume startup = [%s] main = [%s]", startupActivity, mainActivity);
    }
}
