package com.eldedor.android.mediation.impl;

import android.content.Context;

import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterialListener;
import com.eldedor.android.mediation.sdk.MediationManager;

import java.util.Map;

/**
 * A rewarded video.
 */
public abstract class IncentiveMaterialImpl extends MaterialImpl implements IIncentiveMaterial {
    private IIncentiveMaterialListener mIncentiveListener;

    /**
     * Plays the video, in the context when it is an Activity; false when it cannot be shown.
     */
    public abstract boolean show(Context context);

    /**
     * The user earned the reward.
     */
    public void onRewarded(final float amount, final String name) {
        final IIncentiveMaterialListener listener = mIncentiveListener;
        if (listener != null) {
            MediationManager.runOnMain(() -> listener.onRewarded(amount, name));
        }
    }

    /**
     * The video was closed before the reward.
     */
    public void onDismiss() {
        final IIncentiveMaterialListener listener = mIncentiveListener;
        if (listener != null) {
            MediationManager.runOnMain(listener::onDismissed);
        }
    }

    /**
     * The video played to its end.
     */
    public void onVideoComplete() {
    }

    @Override
    public Map<String, Object> getOpenData() {
        return null;
    }

    public void setIncentiveMaterialListener(IIncentiveMaterialListener listener) {
        mIncentiveListener = listener;
    }
}
