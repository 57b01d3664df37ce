/*
 * Static access point to an IAdapter that the host app supplies through init, which must run
 * before most other calls. Methods that need a result from the adapter throw IllegalStateException
 * when none is set, while the fire-and-forget and parameter helpers fall back quietly. The request
 * config and package info are built from the adapter's builders on first request and cached in
 * static fields. Calling init again later does not rebuild them.
 */
package com.daltedex.dialer.base.baseutil;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.dialer.base.baseutil.net.LooopRequestConfig;
import com.daltedex.dialer.base.baseutil.net.RequestConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

import org.json.JSONObject;

public class BaseUtil {

    private static RequestConfig sConfig;
    private static IAdapter sInst;
    private static BasePackageInfo sPackageInfo;

    /**
     * No null check: passing null leaves BaseUtil in the uninitialised state.
     */
    public static void init(IAdapter inst) {
        sInst = inst;
    }

    public static IAdapter getAdapter() {
        if (sInst != null) {
            return sInst;
        } else {
            throw new IllegalStateException("BaseUtil adapter was not initialized");
        }
    }

    public static Context getAppContext() {
        if (sInst != null) {
            return sInst.getAppContext();
        } else {
            throw new IllegalStateException("BaseUtil adapter was not initialized");
        }
    }

    public static boolean isDebugMode() {
        if (sInst != null) {
            return sInst.isDebugMode();
        } else {
            throw new IllegalStateException("BaseUtil adapter was not initialized");
        }
    }

    /**
     * Returns false rather than throwing when no adapter is set, so it can be polled before init.
     */
    public static boolean isEzInitFinish() {
        return sInst != null && sInst.isEzInitFinish();
    }

    /**
     * Builds once from getAdapter().getRequestConfigBuilder(), so the first call throws
     * IllegalStateException without an adapter; later calls return the cached object.
     */
    public static RequestConfig getRequestConfig() {
        if (sConfig == null) {
            synchronized (BaseUtil.class) {
                if (sConfig == null) {
                    sConfig = getAdapter().getRequestConfigBuilder().build();
                }
            }
        }

        // A null result from the builder ends here as IllegalArgumentException.
        if (sConfig != null) {
            return sConfig;
        } else {
            throw new IllegalArgumentException("BaseUtil request config should be initialized");
        }
    }

    /**
     * Goes through getBasePackageInfo, so its first call also performs that method's validation.
     */
    public static boolean isUseHawaii() {
        return getBasePackageInfo().useHawaii;
    }

    /**
     * On the first build, a null or zero-length packageName, channelCode, appName or sdDirName
     * raises IllegalArgumentException; TextUtils.isEmpty treats both cases alike.
     */
    public static BasePackageInfo getBasePackageInfo() {
        if (sPackageInfo == null) {
            synchronized (BaseUtil.class) {
                if (sPackageInfo == null) {
                    sPackageInfo = getAdapter().getBasePackageInfoBuilder().build();
                    if (TextUtils.isEmpty(sPackageInfo.packageName)) {
                        throw new IllegalArgumentException("BaseUtil init BasePackageInfo packageName cannot be empty!");
                    }
                    if (TextUtils.isEmpty(sPackageInfo.channelCode)) {
                        throw new IllegalArgumentException("BaseUtil init BasePackageInfo channelCode cannot be empty!");
                    }
                    if (TextUtils.isEmpty(sPackageInfo.appName)) {
                        throw new IllegalArgumentException("BaseUtil init BasePackageInfo appName cannot be empty!");
                    }
                    if (TextUtils.isEmpty(sPackageInfo.sdDirName)) {
                        throw new IllegalArgumentException("BaseUtil init BasePackageInfo sdDirName cannot be empty!");
                    }
                }
            }
        }

        if (sPackageInfo != null) {
            return sPackageInfo;
        } else {
            throw new IllegalArgumentException("BaseUtil base package info should be initialized");
        }
    }

    public static String getControllerResult(String key) {
        if (sInst != null) {
            return sInst.getControllerResult(key);
        } else {
            throw new IllegalStateException("BaseUtil adapter was not initialized");
        }
    }

    public static Object getExtraInfo(String name) {
        if (sInst != null) {
            return sInst.getExtraInfo(name);
        } else {
            throw new IllegalStateException("BaseUtil adapter was not initialized");
        }
    }

    /**
     * Silently does nothing when no adapter is set, as does activate().
     */
    public static void goToH5Page(String url, String filter, boolean isCache) {
        if (sInst != null) {
            sInst.goToH5Page(url, filter, isCache);
        }
    }

    /**
     * Returns an empty string when no adapter is set.
     */
    public static String getVersionStr() {
        if (sInst != null) {
            return sInst.getVersionStr();
        }
        return "";
    }

    public static void activate() {
        if (sInst != null) {
            sInst.activate();
        }
    }

    public static boolean getEzBooleanParam(String name, boolean defaultValue) {
        if (sInst != null) {
            // The default goes to the adapter as the text "true" or "false"; Boolean.parseBoolean
            // then yields true only for "true" in any letter case, so a stored "1" or "yes" reads
            // as false.
            String value = sInst.getEzValue(name, String.valueOf(defaultValue));
            return Boolean.parseBoolean(value);
        }
        return false;
    }

    public static int getEzIntParam(String name, int defaultValue) {
        if (sInst != null) {
            // A value that does not parse as an int falls back to defaultValue, e.g. "12" gives 12
            // while "12.5" or "abc" gives the default.
            String value = sInst.getEzValue(name, String.valueOf(defaultValue));
            try {
                return Integer.parseInt(value);
            } catch (Exception ignored) {
                return defaultValue;
            }
        }
        return 0;
    }

    public static JSONObject getEzJSONParam(String name) {
        // Any exception while fetching or parsing, such as text that is not a JSON object, is
        // printed and null is returned, so callers must handle null.
        try {
            String json = sInst.getEzValue(name, "");
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Contract the host app implements. BaseUtil forwards to it and relies on
     * getRequestConfigBuilder and getBasePackageInfoBuilder returning builders it can build from.
     */
    public interface IAdapter {
        Context getAppContext();

        boolean isDebugMode();

        boolean isStrictDebugMode();

        boolean isDebugServer();

        boolean isEzInitFinish();

        LooopRequestConfig getLooopConfig();

        RequestConfig.RequestConfigBuilder getRequestConfigBuilder();

        BasePackageInfo.BasePackageInfoBuilder getBasePackageInfoBuilder();

        String getSimPhoneNumber();

        ArrayList<String> getWS2ProxyAddress();

        List<Interceptor> getSelfInterceptors();

        Object getExtraInfo(Object name);

        /**
         * BaseUtil.getExtraInfo passes a String, so Java's overload resolution picks this variant
         * rather than the Object one.
         */
        Object getExtraInfo(String name);

        String getVersionStr();

        void goToH5Page(String url, String param, boolean cache);

        String getControllerResult(String id);

        String getControlResult(String id);

        /**
         * The parse helpers pass their default as text, so returning defaultValue for an unknown
         * key makes them yield their caller's default.
         */
        String getEzValue(String key, String defaultValue);

        void activate();
    }
}
