package com.tool.account.wechat;

/**
 * Receives the code of a WeChat SendAuth response, null when the user did not authorize.
 */
public interface WXAuthCallback {
    void onAuth(String code);
}
