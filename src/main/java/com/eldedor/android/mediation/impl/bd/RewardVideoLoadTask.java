/*
 * Runnable for RelayActivityManager that creates a RewardVideoAd for the loader's placement, with
 * a RewardVideoListener bound to this task, and starts loading it. The listener reads loader,
 * context and rewardVideoAd back from this task.
 */
package com.eldedor.android.mediation.impl.bd;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.eldedor.android.mediation.impl.RelayActivityManager;

class RewardVideoLoadTask implements RelayActivityManager.ARunnable {
    RewardVideoLoadTask(BDIncentiveLoadImpl loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run(Activity relayActivity) {
        // The relay Activity is not used here; the ad is built from the Context passed to the
        // constructor.
        rewardVideoAd = new RewardVideoAd(context, loader.mPlacement, new RewardVideoListener(this));
        rewardVideoAd.load();
    }

    final BDIncentiveLoadImpl loader;
    final Context context;
    RewardVideoAd rewardVideoAd;
}
