package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.StripSize;

/**
 * One way a platform loads one kind of material; it makes the LoadImpl for a placement.
 */
public interface IMaterialLoaderType {
    IPlatform getPlatform();

    String getName();

    /**
     * The kind of material: 1 embedded, 2 popup, 3 strip, 4 incentive, 5 draw, 6 splash,
     * 7 notification.
     */
    int getType();

    LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize);
}
