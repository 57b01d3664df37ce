// Stand-in for the Tencent GDT ad SDK (com.qq.e), for builds and tests here; not the vendor's code.
package com.qq.e.comm.managers;

import android.content.Context;

/** The SDK's init: records the app id (see {@link GDTADManager}). */
public final class GDTAdSdk {
    private GDTAdSdk() {
    }

    public static boolean init(Context context, String appId) {
        return GDTADManager.getInstance().initWith(context, appId);
    }
}
