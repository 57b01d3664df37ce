/*
 * Supplies the settings the usage library's assist base class asks for: app context, auth token,
 * server and proxy details, per-type intervals, upload switches and timeouts. StatRecorder
 * installs an instance in its static block.
 */
package com.daltedex.smartdialer.usage;

import android.content.Context;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.usage.AbsUsageAssist;

import java.util.ArrayList;
import java.util.List;

public class UsageAssist extends AbsUsageAssist {
    protected Context getContext() {
        return TPApplication.getAppContext();
    }

    /**
     * Splits the stored cookie string on ';' and returns the text after the first segment that
     * starts with auth_token=; e.g. "uid=7;auth_token=abc" gives "abc". Segments are not trimmed.
     * If no segment matches, it returns an empty string.
     */
    protected String getToken() {
        String cookieString = PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");
        String[] cookies = cookieString.split(";");
        for (String cookie : cookies) {
            if (cookie.startsWith("auth_token" + "=")) {
                int len = "auth_token".length() + 1;
                return cookie.substring(len, cookie.length());
            }
        }
        return "";
    }

    protected int getHttpPort() {
        return super.getHttpPort();
    }

    protected boolean getLocation() {
        return true;
    }

    protected void onStrategyUpdate(boolean locationModuleEnable) {
    }

    protected String getServerAddress() {
        return "stats.example";
    }

    protected List getProxyAddress() {
        return new ArrayList();
    }

    /**
     * Types 3, 4 and 5 get 7; every other type gets -1.
     */
    protected int getInfoInterval(int type) {
        if (type == 3 || type == 4 || type == 5) {
            return 7;
        } else {
            return -1;
        }
    }

    protected boolean isDebugMode() {
        return false;
    }

    /**
     * Returns false for every type.
     */
    protected boolean canUploadInfo(int type) {
        return false;
    }

    protected void onTokenInvalid() {
    }

    protected int getUrlReadTimeout() {
        return 15000;
    }

    protected int getUrlConnectTimeout() {
        return 15000;
    }

    protected String getForCorrectTimeUrl() {
        return "https://stats.example/";
    }
}
