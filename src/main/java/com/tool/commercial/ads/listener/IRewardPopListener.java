package com.tool.commercial.ads.listener;

/**
 * A rewarded video or full-screen popup: fetched, shown, rewarded (rewarded videos only), closed.
 */
public interface IRewardPopListener extends IAdListener {
    void onReward();

    void onAdClose();

    void onAdShow();

    void onVideoComplete();
}
