package com.daltedex.smartdialer;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Network inspection for debug builds: logs each request that goes on the wire and its answer.
 */
public class StethoStrategy {
    private static final String TAG = "StethoStrategy";

    public static void addNetworkInterceptor(OkHttpClient.Builder builder) {
        if (!NetHandler.canOutputLog()) {
            return;
        }
        builder.addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            TLog.d(TAG, "%s %s -> %d", chain.request().method(), chain.request().url(), response.code());
            return response;
        });
    }
}
