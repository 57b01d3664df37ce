package com.eldedor.android.mediation.impl.tc;

import android.content.Context;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;

/**
 * The load of TencentLoaderTypes' feed type. What this popup-coded feed type would load is not known; no loader-type list
 * of TCPlatform offers the type, and a request fails.
 */
class FeedLoadImpl extends LoadImpl {

    FeedLoadImpl(int mediationSpace, String placementId, IMaterialLoaderType loaderType) {
        super(mediationSpace, placementId, loaderType);
    }

    @Override
    public void requestMediation(Context context, int count) {
        onLoadFailed("no feed load for GDT");
    }

    @Override
    public int getSSPId() {
        return 101;
    }
}
