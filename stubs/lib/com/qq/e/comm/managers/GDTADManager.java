// Stand-in for the Tencent GDT ad SDK (com.qq.e), for builds and tests here; not the vendor's code.
package com.qq.e.comm.managers;

import android.content.Context;

/** Keeps the app id and context of the SDK's init ({@link GDTAdSdk#init} comes here too). */
public final class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private volatile String appId;
    private volatile Context appContext;

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** Records the app id and context; true when the app id is not empty. */
    public boolean initWith(Context context, String appId) {
        if (context == null || appId == null || appId.isEmpty()) {
            return false;
        }
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        return true;
    }

    public boolean isInitialized() {
        return appId != null;
    }

    public String getAppId() {
        return appId;
    }

    public Context getAppContext() {
        return appContext;
    }
}
