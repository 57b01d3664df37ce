package com.eldedor.android.mediation.core;

import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.utility.TimeUtils;

/**
 * A material in a loader's cache.
 */
public abstract class AdBase {
    /**
     * When the material came in.
     */
    public long loadTime;
    /**
     * How long it stays usable, in ms; 0 keeps the material's own expiry time.
     */
    public long cacheTtl;

    protected final MaterialImpl material;

    protected AdBase(MaterialImpl material) {
        this.material = material;
        this.loadTime = TimeUtils.now();
    }

    public MaterialImpl getMaterial() {
        return material;
    }

    public abstract double getEcpm();

    public boolean isExpired() {
        long ttl = cacheTtl > 0 ? cacheTtl : material.getDefaultExpireTime();
        return TimeUtils.now() - loadTime > ttl;
    }
}
