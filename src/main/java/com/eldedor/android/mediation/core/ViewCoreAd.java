package com.eldedor.android.mediation.core;

import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.LoaderConfig;

/**
 * A banner or splash material, one per ViewLoader, handled on the main thread.
 */
public class ViewCoreAd extends CoreAd {
    public ViewCoreAd(LoaderConfig config, MaterialImpl material, String placement, String alias) {
        super(config, material, placement, alias);
    }
}
