package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.StripSize;

/**
 * Loads a banner of the given size (null for 320x50).
 */
public abstract class StripLoadImpl extends LoadImpl {
    protected StripSize mStripSize;

    public StripLoadImpl(int mediationSpace, String placement, StripSize stripSize, IMaterialLoaderType materialLoaderType) {
        super(mediationSpace, placement, materialLoaderType);
        this.mStripSize = stripSize;
    }
}
