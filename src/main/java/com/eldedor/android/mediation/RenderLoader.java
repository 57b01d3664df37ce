/*
 * A BaseLoader variant that wraps materials in RenderCoreAd, takes its capacity from
 * config.maxCount when constructed and returns the main looper from getLooper. It counts unexpired
 * ads before pruning expired ones.
 */
package com.eldedor.android.mediation;

import android.content.Context;
import android.os.Looper;

import com.eldedor.android.mediation.core.AdBase;
import com.eldedor.android.mediation.core.RenderCoreAd;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.LoaderConfig;

public final class RenderLoader extends BaseLoader {

    private int maxCount;

    public RenderLoader(LoaderConfig config, LoadImpl load, String id, int priority, String alias) {
        super(config, load, id, priority, alias);

        maxCount = config.maxCount;
    }

    @Override
    AdBase createAd(MaterialImpl material) {
        return new RenderCoreAd(config, material, placement, alias);
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public int countValid() {
        int count = 0;
        for (AdBase ad : ads) {
            if (!ad.isExpired()) {
                count++;
            }
        }
        removeExpired();
        return count;
    }

    @Override
    Looper getLooper() {
        return Looper.getMainLooper();
    }

    /**
     * This and the two overrides below only delegate to BaseLoader and add no behaviour of their
     * own; they are places where render-specific handling could hook in without changing callers.
     */
    @Override
    public void onLoadFailed(int errorCode, String errorMessage) {
        super.onLoadFailed(errorCode, errorMessage);
    }

    @Override
    public void onLoadSucceed(MaterialImpl material) {
        super.onLoadSucceed(material);
    }

    @Override
    public void prepareShow(Context ctx, int showLimit, boolean immediate) {
        super.prepareShow(ctx, showLimit, immediate);
    }
}
