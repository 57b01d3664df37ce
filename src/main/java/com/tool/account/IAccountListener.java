package com.tool.account;

/**
 * Account events that AccountManager hands to every registered listener. Each method does
 * nothing here, so a listener overrides only what it needs.
 */
public abstract class IAccountListener {

    /**
     * The auth token after activation, login or logout.
     */
    public void onTokenUpdate(String token) {
    }

    public void onLoginVerifySuccess(LoginResponse response) {
    }

    public void onLoginVerifyFailed(int code) {
    }

    /**
     * Receives the login_from value of the login screen.
     */
    public void onLoginSuccess(String loginFrom) {
    }

    public void onLoginExitByUser(String loginFrom, int resultCode) {
    }

    public void onLogoutSuccess(boolean isKickoff) {
    }

    public void onLogoutFailed(boolean isKickoff) {
    }
}
