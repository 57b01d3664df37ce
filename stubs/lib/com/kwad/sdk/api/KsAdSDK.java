// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), for builds and tests here; not the vendor's code.
package com.kwad.sdk.api;

import android.content.Context;

/**
 * Entry point of the Kuaishou SDK stand-in. {@link #init} records the config and reports success;
 * {@link #getLoadManager()} answers loads on the main looper with ads built from the request
 * (see {@link KsLoadManager} for what an ad carries and how its eCPM is derived).
 */
public final class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();
    private static volatile SdkConfig config;
    private static volatile Context appContext;

    private KsAdSDK() {
    }

    /** Records the context and config; true when the config has an app id. */
    public static boolean init(Context context, SdkConfig sdkConfig) {
        if (context == null || sdkConfig == null || sdkConfig.getAppId() == null || sdkConfig.getAppId().isEmpty()) {
            return false;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config = sdkConfig;
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static String getSDKVersion() {
        return "1.0.0-standin";
    }

    /** The config of the last successful {@link #init}, or null. */
    public static SdkConfig getConfig() {
        return config;
    }

    /** The application context given to {@link #init}, or null. */
    public static Context getContext() {
        return appContext;
    }
}
