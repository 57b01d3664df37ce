package com.tool.account;

/**
 * What ThirdLoginPresenter reports to the login screen.
 */
public interface LoginInnerCallback {

    /**
     * The third party authorized and the code goes to the server. Called on the UI thread.
     */
    void onBegin();

    /**
     * The server's answer to the login. Called on a worker thread.
     */
    void onCallBack(LoginResponse response);

    /**
     * The login request got no answer. Called on a worker thread.
     */
    void onFailed();

    /**
     * The user did not authorize the third party. Called on the UI thread.
     */
    void onThirdNoAuth();
}
