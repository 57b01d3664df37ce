/*
 * Wraps a GDT rewarded video as an incentive material. Reward and no-reward closes arrive through
 * the two package methods and go on to the base callbacks. show picks an Activity and calls
 * showAD.
 */
package com.eldedor.android.mediation.impl.tc;

import android.app.Activity;
import android.content.Context;

import com.eldedor.android.mediation.impl.IncentiveMaterialImpl;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * A GDT rewarded video; RewardVideoLoadImpl's listener reports its events here.
 */
class RewardVideoMaterial extends IncentiveMaterialImpl {
    private final RewardVideoAD rewardVideoAd;

    RewardVideoMaterial(RewardVideoAD rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    /**
     * The reward is reported with amount 0 and an empty name.
     */
    void onRewarded() {
        onRewarded(0f, "");
    }

    /**
     * A close without a reward counts as a dismissal.
     */
    void onClosedWithoutReward() {
        onDismiss();
    }

    @Override
    public boolean show(Context context) {
        // A passed Activity is used first, then the one in front from TCPlatform.uniform.
        Activity activity = context instanceof Activity ? (Activity) context : TCPlatform.uniform.getActivityContext();
        if (activity != null) {
            rewardVideoAd.showAD(activity);
        } else {
            // With no Activity, the showAD overload that takes no Activity is called.
            rewardVideoAd.showAD();
        }
        return true;
    }

    @Override
    public int getMaterialType() {
        return 57;
    }

    /**
     * Nothing is released here.
     */
    @Override
    public void destroy() {
    }
}
