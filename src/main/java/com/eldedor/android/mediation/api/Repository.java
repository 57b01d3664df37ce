package com.eldedor.android.mediation.api;

import com.eldedor.android.mediation.FunctionConfigUpdater;
import com.eldedor.android.mediation.impl.zg.monitor.ZGRecorder;

/**
 * Where the mediation parts find each other's services.
 */
public class Repository {
    private static final IFuncUpdater FUNC_UPDATER = new FunctionConfigUpdater();

    /**
     * The ZG tracker, which records the app-download ads the materials report.
     */
    public static IZGApi getZGApi() {
        return ZGRecorder.INSTANCE;
    }

    /**
     * The CPA service; the app has none (its server sends no CPA), so null and the CPA filters
     * stay off.
     */
    public static ICpaUpdater getNewCpaUpdater() {
        return null;
    }

    public static IFuncUpdater getNewFuncUpdater() {
        return FUNC_UPDATER;
    }
}
