package com.eldedor.android.mediation.http;

/**
 * Hears one call of OkHttpProcessor, on OkHttp's thread: the HTTP code and body, or the error.
 */
public abstract class OkHttpCallBack {
    public abstract void onResponse(int code, Object body);

    public abstract void onError(Exception e);
}
