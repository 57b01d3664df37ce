package com.eldedor.android.mediation.impl.ng;

import android.content.Context;

import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.StripLoadImpl;

/**
 * Naga banners. The Naga SDK this app is built with serves no banner, so every load fails.
 */
public class NgStripLoadImpl extends StripLoadImpl {

    public NgStripLoadImpl(int mediationSpace, String placement, StripSize stripSize, IMaterialLoaderType loaderType) {
        super(mediationSpace, placement, stripSize, loaderType);
    }

    @Override
    public int getSSPId() {
        return 118;
    }

    @Override
    public void requestMediation(Context context, int count) {
        onLoadFailed("Naga serves no banner");
    }
}
