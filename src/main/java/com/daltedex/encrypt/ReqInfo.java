package com.daltedex.encrypt;

/**
 * One message for EncryptSDK: the request's path, method and header, and the data to encrypt or
 * decrypt. Nulls (as Unity may pass) read as empty strings.
 */
public class ReqInfo {
    private final String url;
    private final String method;
    private final String header;
    private final String data;

    public ReqInfo(String url, String method, String header, String data) {
        this.url = url == null ? "" : url;
        this.method = method == null ? "" : method;
        this.header = header == null ? "" : header;
        this.data = data == null ? "" : data;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getHeader() {
        return header;
    }

    public String getData() {
        return data;
    }
}
