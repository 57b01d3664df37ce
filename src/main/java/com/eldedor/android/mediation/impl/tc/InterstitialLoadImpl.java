/*
 * Loads one interstitial ad through the SDK's UnifiedInterstitialAD and reports the result to the
 * LoadImpl base. A failure is reported when no activity is available or the SDK returns no ad.
 * Otherwise the eCPM outcome is reported first, then a success carrying an InterstitialMaterial.
 * The anonymous listener keeps that material and forwards later exposure, click and close events
 * to it and to the platform tracker.
 */
package com.eldedor.android.mediation.impl.tc;

import android.app.Activity;
import android.content.Context;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.PopupMaterialImpl;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class InterstitialLoadImpl extends LoadImpl {

    /**
     * Kept in a field so the listener callbacks can read its eCPM level, wrap it in the material
     * and hand it to the exposure tracker.
     */
    private UnifiedInterstitialAD interstitialAd;

    public InterstitialLoadImpl(int mediationSpace, String placementId, IMaterialLoaderType loaderType) {
        super(mediationSpace, placementId, loaderType);
    }

    @Override
    public void requestMediation(Context context, int count) {
        // The SDK object is built with an Activity; without one the request fails at once and no
        // SDK object is created.
        Activity ctx = TCPlatform.uniform.getActivityContext();
        if (ctx == null) {
            onLoadFailed(com.game.matrix_moneyball.StringDecoder.decode(""));
            return;
        }
        interstitialAd = new UnifiedInterstitialAD(ctx, mPlacement, new UnifiedInterstitialADListener() {
            // Stays null until onADReceive runs, which is why the exposure, click and close
            // callbacks check it before use.
            InterstitialMaterial material;
            @Override
            public void onADReceive() {
                // A positive converted value is reported as an eCPM update, and zero or a negative
                // value as an update failure; in both cases the load itself still succeeds.
                double ecpm = TCPlatform.toEcpm(interstitialAd.getECPMLevel());
                if (ecpm > 0.0) {
                    onEcpmUpdated(ecpm);
                } else {
                    onEcpmUpdateFailed();
                }
                material = new InterstitialMaterial(context, interstitialAd);
                onLoadSucceed(material);
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                // The eCPM failure is reported before the load failure, and the SDK's error code
                // and message are both passed on and recorded.
                onEcpmUpdateFailed();
                onLoadFailed(adError.getErrorCode(), adError.getErrorMsg());
                recordErrorCode(com.game.matrix_moneyball.StringDecoder.decode(""), adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                // Read once into a local so the null check and the calls below act on the same
                // reference.
                PopupMaterialImpl shown = material;
                if (shown != null) {
                    shown.onSSPShown();
                    TCPlatform.uniform.trackAdExpose(interstitialAd, material);
                }
            }

            @Override
            public void onADClicked() {
                if (material != null) {
                    material.onClick();
                    TCPlatform.uniform.trackAdClick(material);
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                PopupMaterialImpl closed = material;
                if (closed != null) {
                    closed.onClose();
                }
            }
        });
        // Starts the asynchronous load; every result comes back only through the listener above.
        interstitialAd.loadAD();
    }

    @Override
    public int getSSPId() {
        // Returns the same SSP id as every other loader in this package.
        return 101;
    }

    @Override
    public boolean supportEcpmUpdate() {
        return true;
    }
}
