// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), for builds and tests here; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Makes {@link TTAdNative} loaders and keeps the network types on which app ads download directly. */
public class TTAdManager {
    private int[] directDownloadNetworkType = new int[0];

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** No types: every download asks first. */
    public TTAdManager setDirectDownloadNetworkType(int... types) {
        this.directDownloadNetworkType = types == null ? new int[0] : types.clone();
        return this;
    }

    public int[] getDirectDownloadNetworkType() {
        return directDownloadNetworkType.clone();
    }

    public String getSDKVersion() {
        return "1.0.0-standin";
    }
}
