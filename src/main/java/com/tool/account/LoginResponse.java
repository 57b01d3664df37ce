package com.tool.account;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapped login response
 *
 */
public final class LoginResponse {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("err_msg")
    private String errMsg;
    @SerializedName("result")
    private String secret;
    private String ticket;
    @SerializedName("result_code")
    private int resultCode;
    @SerializedName("error_code")
    private int errorCode;
    private String cookie;
    @SerializedName("weixin_ext")
    private String weixinExt;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getWeixinExt() {
        return weixinExt;
    }

    public void setWeixinExt(String weixinExt) {
        this.weixinExt = weixinExt;
    }

    public boolean isLoginSuc() {
        // An empty or null secret fails the check even when resultCode is OK.
        return resultCode == LoginConst.RESULT_CODE_OK && !TextUtils.isEmpty(secret);
    }



    /**
     * Every other field keeps its default (null or 0), so callers that test isLoginSuc always see
     * false here.
     */
    public static LoginResponse generateErrorLoginResponse() {
        LoginResponse response = new LoginResponse();
        response.setResultCode(LoginConst.RESULT_CODE_NETWORK_ERROR);
        return response;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "accessToken='" + accessToken + ", errMsg=" + errMsg +
                ", secret='" + secret + ", ticket='" + ticket +
                ", resultCode='" + resultCode + ", errorCode='" + errorCode +
                ", cookie='" + cookie + ", weixinExt='" + weixinExt + "}";
    }
}
