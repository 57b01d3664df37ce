package com.eldedor.android.mediation.impl.tc;

import android.app.Activity;
import android.content.Context;

import com.eldedor.android.mediation.impl.PopupMaterialImpl;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * A GDT interstitial; InterstitialLoadImpl's listener reports its events here.
 */
class InterstitialMaterial extends PopupMaterialImpl {
    private final UnifiedInterstitialAD interstitialAd;

    InterstitialMaterial(Context context, UnifiedInterstitialAD interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    /**
     * Shows over the Activity in front, else over the one the ad was loaded with.
     */
    @Override
    public boolean showAsPopup() {
        Activity activity = TCPlatform.uniform.getActivityContext();
        if (activity != null) {
            interstitialAd.show(activity);
        } else {
            interstitialAd.show();
        }
        return true;
    }

    @Override
    public int getMaterialType() {
        return 57;
    }

    @Override
    public void destroy() {
        interstitialAd.destroy();
    }
}
