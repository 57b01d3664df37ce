package com.eldedor.android.mediation.api;

public interface IIncentiveMaterialListener {
    void onRewarded(float amount, String name);

    /**
     * The video was closed without a reward.
     */
    void onDismissed();
}
