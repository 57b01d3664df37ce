// Stand-in for the Naga ad SDK (com.convergemob.naga), for builds and tests here; not the vendor's code.
package com.convergemob.naga;

import android.content.Context;

import com.convergemob.naga.ads.NagaAdLoader;

/** Entry point of the Naga SDK stand-in: {@link #init} records the config and reports success. */
public final class NagaSdk {
    private static volatile NagaSdkConfig config;

    private NagaSdk() {
    }

    /** Records the config; true when it has an app id. */
    public static boolean init(Context context, NagaSdkConfig sdkConfig) {
        if (context == null || sdkConfig == null || sdkConfig.getAppId() == null || sdkConfig.getAppId().isEmpty()) {
            return false;
        }
        config = sdkConfig;
        return true;
    }

    /** The config of the last successful {@link #init}, or null. */
    public static NagaSdkConfig getConfig() {
        return config;
    }

    public static String getVersion() {
        return "1.0.0-standin";
    }

    public static NagaAdLoader getAdLoader(Context context) {
        return new NagaAdLoader(context);
    }
}
