package com.eldedor.android.mediation.core;

import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.LoaderConfig;

/**
 * An interstitial or full-screen material, one per SimpleLoader.
 */
public class SimpleCoreAd extends CoreAd {
    public SimpleCoreAd(LoaderConfig config, MaterialImpl material, String placement, String alias) {
        super(config, material, placement, alias);
    }
}
