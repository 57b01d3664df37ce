/*
 * Connectivity checks through the context's ConnectivityManager, and reading the error code out of
 * a server answer. isWifi and isOnline both go through activeNetwork and return false when it
 * gives no network info.
 */
package com.eldedor.android.mediation.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isOnline(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Same result as isOnline.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    /**
     * The error code of a server answer: 0 for its success code 2000 (or none), else its
     * result_code.
     */
    public static int parseErrorCode(String answer) throws JSONException {
        // A missing result_code counts as success, so "{}" gives 0 and {"result_code":4001} gives
        // 4001. Text that is not a JSON object throws JSONException.
        int code = new JSONObject(answer).optInt("result_code", 2000);
        return code == 2000 ? 0 : code;
    }

    /**
     * Null without a context or a connectivity service; getActiveNetworkInfo itself gives null
     * when no network is active.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
