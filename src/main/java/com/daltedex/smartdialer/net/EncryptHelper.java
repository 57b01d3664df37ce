/*
 * Wraps an encryption SDK behind static helpers, with global switches for whether encryption is on
 * and which of two API hosts is used. encrypt and decrypt each log their inputs and pack them into
 * a ReqInfo for the SDK. They return the SDK Result serialized to JSON by Gson only when its code
 * is 0 and its data is non-empty, and an empty string otherwise.
 */
package com.daltedex.smartdialer.net;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.encrypt.EncryptSDK;
import com.daltedex.encrypt.ReqInfo;
import com.daltedex.encrypt.Result;
import com.google.gson.Gson;

public class EncryptHelper {
    public static final String TAG = "EncryptInterceptor";
    private static final String PRE_TOUCHLIFE_HOST = "pre-api.backend.example";
    /**
     * Static and public, so a change made by any caller affects every later call to encryptEnable
     * and getEncryptHost.
     */
    public static boolean ENCRYPT_ENABLE = true;
    public static boolean PRE_HOST_ENABLE = false;

    public static boolean encryptEnable() {
        return ENCRYPT_ENABLE;
    }

    public static String getEncryptHost() {
        String host = "";
        if (PRE_HOST_ENABLE) {
            host = PRE_TOUCHLIFE_HOST;
        } else {
            host = "api.games.example";
        }
        return host;
    }

    /**
     * Parameters arrive as url, header, method, body, but ReqInfo is built as url, method, header,
     * body, so keep that mapping when reordering. A null Result, a non-zero code or empty data all
     * give "" rather than null.
     */
    public static String encrypt(String url, String header, String method, String req) {
        TLog.d(TAG, "encrypt url =" + url);
        TLog.d(TAG, "encrypt method = " + method);
        TLog.d(TAG, "encrypt header = " + header);
        TLog.d(TAG, "encrypt body = " + req);
        final Result result = EncryptSDK.encrypt(new ReqInfo(url, method, header, req));
        TLog.d(TAG, "resute code = " + (null != result ? result.getCode() : ""));
        if (null != result && result.getCode() == 0 && !TextUtils.isEmpty(result.getData())) {
            return new Gson().toJson(result);
        }
        return "";
    }

    /**
     * Same contract as encrypt: decrypted data is returned only inside the JSON of the whole
     * Result, so callers must parse that JSON to read it.
     */
    public static String decrypt(String url, String header, String method, String res) {
        TLog.d(TAG, "decrypt url =" + url);
        TLog.d(TAG, "decrypt method = " + method);
        TLog.d(TAG, "decrypt header = " + header);
        TLog.d(TAG, "decrypt req response = " + res);
        final Result result = EncryptSDK.decrypt(new ReqInfo(url, method, header, res));
        TLog.d(TAG, "resute code = " + (null != result ? result.getCode() : ""));
        if (null != result && result.getCode() == 0 && !TextUtils.isEmpty(result.getData())) {
            TLog.d(TAG, "decrypt res response = " + result.getData());
            return new Gson().toJson(result);
        }
        return "";
    }

    public static String getHash() {
        return EncryptSDK.getHash();
    }
}
