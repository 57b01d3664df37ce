package com.daltedex.smartdialer.net;

/**
 * What HttpClientWrapper.send() answers: the HTTP or error code, the body, and the cookie the
 * server set.
 */
public class NativeHttpResponse {
    public int code;
    public String body;
    public String cookie;
}
