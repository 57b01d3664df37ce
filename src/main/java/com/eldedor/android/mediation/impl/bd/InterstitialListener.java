/*
 * Receives Baidu interstitial callbacks for one InterstitialLoadTask. onAdReady creates the
 * BaiduInterstitialMaterial and reports success to the task's loader. The click, present and
 * dismiss callbacks then update that material and the platform tracking, while a failure goes
 * straight to the loader.
 */
package com.eldedor.android.mediation.impl.bd;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

class InterstitialListener implements InterstitialAdListener {
    InterstitialListener(InterstitialLoadTask task) {
        this.task = task;
    }

    @Override
    public void onAdClick(InterstitialAd interstitialAd) {
        // Depends on onAdReady having run first, because interstitialMaterial is null until then.
        interstitialMaterial.onClick();
        BDPlatform.platformUniform.trackAdClick(interstitialMaterial);
    }

    @Override
    public void onAdDismissed() {
        interstitialMaterial.onClose();
    }

    @Override
    public void onAdFailed(String s) {
        task.loader.onLoadFailed(s);
    }

    @Override
    public void onAdPresent() {
        interstitialMaterial.onSSPShown();
        BDPlatform.platformUniform.trackAdExpose(task.interstitialAd, interstitialMaterial);
    }

    @Override
    public void onAdReady() {
        interstitialMaterial = new BaiduInterstitialMaterial(task.context, task.interstitialAd);
        task.loader.onLoadSucceed(interstitialMaterial);
    }

    private BaiduInterstitialMaterial interstitialMaterial;
    final InterstitialLoadTask task;
}
