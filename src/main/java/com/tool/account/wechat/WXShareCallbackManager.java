/*
 * Holds the process-wide state that links WeChat requests to their results. It keeps one map from
 * generated transactions to their tags, one map from tags to share callbacks, and a single login
 * callback. WXBaseActivity reaches this state through getInst() and passes the login result to
 * onAuthSucceed(). The maps are plain HashMaps, so all access is expected to come from one thread.
 */
package com.tool.account.wechat;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;

import java.util.HashMap;

public class WXShareCallbackManager {
    private static class SingletonHolder {
        /**
         * Created lazily the first time getInst() loads the holder class.
         */
        private static final WXShareCallbackManager INSTANCE = new WXShareCallbackManager();
    }

    public static WXShareCallbackManager getInst() {
        return SingletonHolder.INSTANCE;
    }

    public static final String TAG = "WXShareCallbackManager";

    /**
     * Maps each generated transaction string to the tag it was made from.
     */
    private HashMap<String, String> mTransactionTagMap = new HashMap<String, String>();

    /**
     * One share callback per tag: registering the same tag again replaces the earlier callback.
     */
    private HashMap<String, WXShareCallback> mMap = new HashMap<String, WXShareCallback>();
    /**
     * Only one login callback exists at a time, and each call to registerAuthCallback() overwrites
     * it, even with null.
     */
    private WXAuthCallback mAuthCallback;

    public String generateTransaction(String tag) {
        String transaction = getTransaction(tag);
        TLog.e(TAG, "generate transaction %s tag %s", transaction, tag);
        mTransactionTagMap.put(transaction, tag);
        return transaction;
    }

    public boolean registerCallback(String tag, WXShareCallback cb) {
        if (cb == null || TextUtils.isEmpty(tag))
            return false;
        mMap.put(tag, cb);
        return true;
    }

    public boolean unregisterCallback(String tag) {
        return mMap.remove(tag) != null ? true : false;
    }

    private static String getTransaction(String tag) {
        // Example: tag "share_contact" at time 1700 gives "share_contact1700". A null tag gives
        // the digits alone. Two calls within the same millisecond give the same string.
        return tag == null ? "" + System.currentTimeMillis() : tag + System.currentTimeMillis();
    }

    public boolean registerAuthCallback(WXAuthCallback cb) {
        mAuthCallback = cb;
        return true;
    }

    public void unregisterAuthCallback() {
        mAuthCallback = null;
    }

    public void onAuthSucceed(String code) {
        // The code may be null when login failed. With no callback registered, the result is
        // dropped.
        if (mAuthCallback != null)
            mAuthCallback.onAuth(code);
    }
}
