/*
 * Answers connectivity questions from the active network that ConnectivityManager reports, and
 * builds the request signature. Both network queries go through getActiveNetwork.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.MD5Util;

import java.util.ArrayList;

public class NetworkUtil {
    private static final String SIGN_SECRET = "matrix_moneyball_sign";

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile", or "none" without a connected network.
     */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetwork();
        // A network that exists but is still connecting counts as none, the same test
        // isNetworkAvailable uses.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, reports as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * The request signature: MD5 of the encoded path and the timestamp with the app's sign secret.
     */
    public static String createSign(String encodedPath, int timestamp) {
        // Parts are joined with ampersands, so path /a and timestamp 100 hash "/a&100&" followed
        // by the secret. The receiving side must build the same string.
        return MD5Util.getMD5(encodedPath + "&" + timestamp + "&" + SIGN_SECRET);
    }

    public static ArrayList<String> getWS2ProxyAddress() {
        return BaseUtil.getAdapter().getWS2ProxyAddress();
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) BaseUtil.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, so callers get null and treat that as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
