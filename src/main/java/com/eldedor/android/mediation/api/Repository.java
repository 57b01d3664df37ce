package com.eldedor.android.mediation.api;

/**
 * Where the mediation parts find each other's services.
 */
public class Repository {

    /**
     * The ZG tracker; null until ZG tracking is in the build.
     */
    public static IZGApi getZGApi() {
        return null;
    }
}
