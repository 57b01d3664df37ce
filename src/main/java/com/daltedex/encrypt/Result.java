package com.daltedex.encrypt;

/**
 * What EncryptSDK answers: code 0 with the data, or an error code and no data.
 */
public class Result {
    public static final int OK = 0;
    public static final int EMPTY_INPUT = 1;
    public static final int FAILED = 2;

    private final int code;
    private final String data;

    public Result(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + "}";
    }
}
