// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), for builds and tests here; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Entry point of the Pangle SDK stand-in: {@link #init} records the config and reports success. */
public final class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static volatile TTAdConfig config;
    private static volatile boolean initSuccess;

    private TTAdSdk() {
    }

    /** Records the config; true when it has an app id. */
    public static boolean init(Context context, TTAdConfig adConfig) {
        if (context == null || adConfig == null || adConfig.getAppId() == null || adConfig.getAppId().isEmpty()) {
            return false;
        }
        config = adConfig;
        AD_MANAGER.setDirectDownloadNetworkType(adConfig.getDirectDownloadNetworkType());
        initSuccess = true;
        return true;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** The config of the last successful {@link #init}, or null. */
    public static TTAdConfig getConfig() {
        return config;
    }

    /** The one ad manager; usable before {@link #init}. */
    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
