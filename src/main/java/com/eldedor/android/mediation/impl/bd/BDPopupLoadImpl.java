package com.eldedor.android.mediation.impl.bd;

import android.content.Context;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.RelayActivityManager;

/**
 * Loads a Baidu interstitial; Baidu wants an Activity for it, so the load runs in the relay
 * Activity (InterstitialLoadTask).
 */
public class BDPopupLoadImpl extends LoadImpl {
    public BDPopupLoadImpl(int mediationSpace, String placement, IMaterialLoaderType type) {
        super(mediationSpace, placement, type);
    }

    @Override
    public void requestMediation(Context context, int count) {
        RelayActivityManager.getInstance().runWithRelayActivity(context, new InterstitialLoadTask(this, context));
    }

    @Override
    public int getSSPId() {
        return 100;
    }
}
