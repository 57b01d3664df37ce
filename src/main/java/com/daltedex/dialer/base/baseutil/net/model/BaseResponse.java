package com.daltedex.dialer.base.baseutil.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope: result_code (2000 is success), the result, and the server time in
 * Unix seconds.
 */
public class BaseResponse<T> {
    @SerializedName("result_code")
    public int resultCode;

    @SerializedName("result")
    public T result;

    @SerializedName("timestamp")
    public int timestamp;
}
