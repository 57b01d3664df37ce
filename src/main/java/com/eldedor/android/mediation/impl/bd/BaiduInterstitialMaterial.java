/*
 * Wraps a loaded Baidu InterstitialAd as a popup material. showAsPopup registers the material in
 * MaterialRegistry and starts BaiduRelayPopupActivity with the ad. onClose sends a broadcast
 * limited to this package that carries the ad's hash, and destroy releases the ad and the context.
 */
package com.eldedor.android.mediation.impl.bd;

import android.content.Context;
import android.content.Intent;

import com.baidu.mobads.InterstitialAd;
import com.eldedor.android.mediation.impl.PopupMaterialImpl;

public class BaiduInterstitialMaterial extends PopupMaterialImpl {
    /**
     * Hash of the InterstitialAd taken at construction, so the close broadcast can still name the
     * ad after destroy nulls the reference.
     */
    private int adHash = 0;
    private Context context;
    private InterstitialAd interstitialAd;

    public BaiduInterstitialMaterial(Context context, InterstitialAd interstitialAd) {
        this.context = context;
        this.interstitialAd = interstitialAd;
        adHash = interstitialAd.hashCode();
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        context = null;
        interstitialAd = null;
    }

    @Override
    public int getMaterialType() {
        return 61;
    }

    @Override
    public void onClose() {
        super.onClose();
        // After destroy the context is null and no broadcast is sent. setPackage restricts
        // delivery to receivers in this app.
        if (context != null) {
            Intent intent = new Intent(com.game.matrix_moneyball.StringDecoder.decode(""));
            intent.putExtra(com.game.matrix_moneyball.StringDecoder.decode(""), adHash);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    @Override
    public boolean showAsPopup() {
        MaterialRegistry.register(this);
        BaiduRelayPopupActivity.start(context,interstitialAd);
        return true;
    }
}
