/*
 * A draw-feed CoreAd that adds no state or behavior, so all of it comes from CoreAd.
 */
package com.eldedor.android.mediation.core;

import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.LoaderConfig;

/**
 * A draw-feed material, one per FeedLoader.
 */
public class FeedCoreAd extends CoreAd {
    public FeedCoreAd(LoaderConfig config, MaterialImpl material, String placement, String alias) {
        super(config, material, placement, alias);
    }
}
