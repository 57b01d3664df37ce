package com.eldedor.android.mediation.impl.tc;

import android.content.Context;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;

/**
 * The load of TencentLoaderTypes' banner type. The GDT SDK in the build has no banner view; no loader-type list
 * of TCPlatform offers the type, and a request fails.
 */
class BannerLoadImpl extends LoadImpl {

    BannerLoadImpl(int mediationSpace, String placementId, IMaterialLoaderType loaderType) {
        super(mediationSpace, placementId, loaderType);
    }

    @Override
    public void requestMediation(Context context, int count) {
        onLoadFailed("no banner load for GDT");
    }

    @Override
    public int getSSPId() {
        return 101;
    }
}
