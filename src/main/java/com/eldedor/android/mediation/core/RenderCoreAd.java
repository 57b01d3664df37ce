package com.eldedor.android.mediation.core;

import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.LoaderConfig;

/**
 * A native material of a RenderLoader, laid out by the app.
 */
public class RenderCoreAd extends CoreAd {
    public RenderCoreAd(LoaderConfig config, MaterialImpl material, String placement, String alias) {
        super(config, material, placement, alias);
    }
}
