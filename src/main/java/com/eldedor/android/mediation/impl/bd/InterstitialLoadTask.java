/*
 * Runnable given to RelayActivityManager that builds an InterstitialAd on the relay Activity for
 * the loader's placement, attaches an InterstitialListener and starts loading. The listener reads
 * loader, context and interstitialAd back from this task.
 */
package com.eldedor.android.mediation.impl.bd;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.InterstitialAd;
import com.eldedor.android.mediation.impl.RelayActivityManager;

class InterstitialLoadTask implements RelayActivityManager.ARunnable {
    InterstitialLoadTask(BDPopupLoadImpl loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run(Activity relayActivity) {
        // The ad is built on the relay Activity, but the material later receives the Context
        // passed to the constructor.
        interstitialAd = new InterstitialAd(relayActivity,loader.mPlacement);
        interstitialAd.setListener(new InterstitialListener(this));
        interstitialAd.loadAd();
    }

    final BDPopupLoadImpl loader;
    final Context context;
    InterstitialAd interstitialAd ;
}
