package com.eldedor.android.mediation.sdk;

/**
 * What the loaders of one tu share.
 */
public final class LoaderConfig {
    /**
     * The tu.
     */
    public final int slot;
    /**
     * How many materials a loader of this tu keeps at most.
     */
    public final int maxCount;
    /**
     * Whether a material counts as shown as soon as it is filled; no tu does that.
     */
    public boolean autoShow;

    public LoaderConfig(int slot, int maxCount) {
        this.slot = slot;
        this.maxCount = maxCount;
    }
}
