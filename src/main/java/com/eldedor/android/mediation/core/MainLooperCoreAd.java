package com.eldedor.android.mediation.core;

import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.LoaderConfig;

/**
 * A rewarded video of a MainLooperLoader, handled on the main thread.
 */
public class MainLooperCoreAd extends CoreAd {
    public MainLooperCoreAd(LoaderConfig config, MaterialImpl material, String placement, String alias) {
        super(config, material, placement, alias);
    }
}
