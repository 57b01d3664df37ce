/*
 * Runs the mediation's HTTP GETs through one shared client. request builds the URL from the
 * caller's params plus the host's token. The call then either runs on OkHttp's dispatcher and
 * answers a callback, or blocks the caller for the body. Both paths pass NetHandler's interceptor
 * and close the response after reading it.
 */
package com.eldedor.android.mediation.http;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.eldedor.android.mediation.sdk.MediationManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The mediation's HTTP GETs, with the host's token as _token, through NetHandler's routing.
 */
public final class OkHttpProcessor {
    private static final OkHttpProcessor INSTANCE = new OkHttpProcessor();

    /**
     * One client for every call, so the connection pool and the 15-second connect and read
     * timeouts are shared.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(NetHandler.toServer())
            .build();

    private OkHttpProcessor() {
    }

    public static OkHttpProcessor getInstance() {
        return INSTANCE;
    }

    /**
     * Calls the URL with the params; the callback hears the answer on OkHttp's thread.
     */
    public void get(String url, Map<String, String> params, final OkHttpCallBack callBack) {
        client.newCall(request(url, params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response even if the callback throws; the body is
                // read into a string first, and any HTTP code, not only 2xx, reaches onResponse.
                try (Response r = response) {
                    callBack.onResponse(r.code(), r.body() == null ? null : r.body().string());
                }
            }
        });
    }

    /**
     * Calls the URL with the params and blocks for the body.
     */
    public String get(String url, Map<String, String> params) throws IOException {
        // A non-2xx answer does not throw here: its body is returned like any other, and only a
        // network failure raises IOException.
        try (Response response = client.newCall(request(url, params)).execute()) {
            return response.body() == null ? null : response.body().string();
        }
    }

    private static Request request(String url, Map<String, String> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        IPlatformUniform uniform = MediationManager.sUtility;
        // The token is read on each call; a null utility or an empty token leaves _token out.
        String token = uniform == null ? null : uniform.getToken();
        if (token != null && !token.isEmpty()) {
            builder.addQueryParameter("_token", token);
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
