/*
 * Holds the platform, name and type a loader type reports, and leaves subclasses to build the
 * LoadImpl for a mediation space, placement and banner size.
 */
package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.StripSize;

public abstract class BaseMaterialLoaderType implements IMaterialLoaderType {
    private final IPlatform platform;
    private final String name;
    /**
     * The kind of material; BaseLoader.getCategory returns it.
     */
    private final int type;

    public BaseMaterialLoaderType(IPlatform platform, String name, int type) {
        this.platform = platform;
        this.name = name;
        this.type = type;
    }

    @Override
    public IPlatform getPlatform() {
        return platform;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public abstract LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize);
}
