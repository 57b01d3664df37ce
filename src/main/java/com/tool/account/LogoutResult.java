/*
 * Holds the JSON logout reply mapped by Gson: a result code, a nested result carrying an
 * error_code, a cookie and an error message.
 */
package com.tool.account;

import com.google.gson.annotations.SerializedName;

/**
 * logout result
 *
 */
final class LogoutResult {
    @SerializedName("result_code")
    private int resultCode;

    private ResultBean result;

    /**
     * LogoutTask treats an OK code with an empty cookie as a server error.
     */
    private String cookie;

    @SerializedName("err_msg")
    private String errMsg;


    public int getResultCode() {
        return resultCode;
    }


    public ResultBean getResult() {
        return result;
    }


    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }


    public static class ResultBean {
        @SerializedName("error_code")
        private int errorCode;

        public int getErrorCode() {
            return errorCode;
        }

    }
}
