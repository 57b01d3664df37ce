package com.eldedor.android.mediation.impl.bd;

import android.content.Context;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.eldedor.android.mediation.impl.IncentiveMaterialImpl;

/**
 * A Baidu reward video; RewardVideoListener reports its events. Baidu rewards a video played to
 * its end.
 */
public class BaiduRewardVideoMaterial extends IncentiveMaterialImpl {
    private final RewardVideoAd rewardVideoAd;

    public BaiduRewardVideoMaterial(Context context, RewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public boolean show(Context context) {
        rewardVideoAd.show();
        return true;
    }

    /**
     * The video played to its end: the user earned the reward.
     */
    void notifyPlayCompletion() {
        onRewarded(0f, "");
    }

    /**
     * No Baidu format code is known for reward videos.
     */
    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public void destroy() {
    }
}
