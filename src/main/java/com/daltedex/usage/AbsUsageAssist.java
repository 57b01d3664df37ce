package com.daltedex.usage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app tells UsageRecorder: where to send records, with which token, and how long to
 * wait. Only the context and the server address have no default.
 */
public abstract class AbsUsageAssist {

    protected abstract Context getContext();

    /**
     * Sent as the _token query parameter; empty means no token.
     */
    protected String getToken() {
        return "";
    }

    /**
     * 443, so records go over HTTPS. Returning 80 makes UsageRecorder use plain HTTP.
     */
    protected int getHttpPort() {
        return 443;
    }

    protected boolean getLocation() {
        return false;
    }

    protected void onStrategyUpdate(boolean locationModuleEnable) {
    }

    /**
     * Host of the stats server, e.g. "stats.example".
     */
    protected abstract String getServerAddress();

    @SuppressWarnings("rawtypes")
    protected List getProxyAddress() {
        return new ArrayList();
    }

    /**
     * Interval for info uploads of the given type; -1 means none.
     */
    protected int getInfoInterval(int type) {
        return -1;
    }

    /**
     * True makes UsageRecorder log what it queues and sends.
     */
    protected boolean isDebugMode() {
        return false;
    }

    protected boolean canUploadInfo(int type) {
        return false;
    }

    /**
     * Called when the server rejects the token (HTTP 401 or 403). The records are kept.
     */
    protected void onTokenInvalid() {
    }

    /**
     * In milliseconds.
     */
    protected int getUrlReadTimeout() {
        return 15000;
    }

    /**
     * In milliseconds.
     */
    protected int getUrlConnectTimeout() {
        return 15000;
    }

    protected String getForCorrectTimeUrl() {
        return "https://" + getServerAddress() + "/";
    }
}
