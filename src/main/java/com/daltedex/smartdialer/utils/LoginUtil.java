package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.v6.TPDTabActivity;

/**
 * What follows a login and a logout, beyond the account itself.
 */
public class LoginUtil {

    /**
     * A login leads to the main screen, whichever page asked for it (the landing page, the splash
     * or the main screen after a logout).
     */
    public static void login() {
        Intent intent = new Intent(TPApplication.getAppContext(), TPDTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TPApplication.getAppContext().startActivity(intent);
    }

    /**
     * The web pages' cookies belong to the account that left.
     */
    public static void logoutClean(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
