package com.eldedor.android.mediation.sdk;

import com.eldedor.android.mediation.BaseLoader;
import com.eldedor.android.mediation.core.CoreAd;

/**
 * Hands an ad that a bidding line item won to the loader of the same tu and kind that waits for
 * that line item.
 */
public final class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();

    private Dispatcher() {
    }

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(int slot, int category, String lineItemId, CoreAd ad, int maxCount) {
        BaseLoader target = MediationManager.getInstance().findLoader(slot, category, lineItemId);
        if (target != null && target.countValid() < maxCount) {
            target.ads.add(ad);
        } else {
            ad.getMaterial().release();
        }
    }
}
