/*
 * Wraps a loaded Naga NativeAd for the embedded-material base. The getters pass its texts and
 * image URLs through unchanged. registerView attaches a listener that reports impressions and
 * clicks to the base callbacks and to NGPlatform.uniform tracking, and destroy releases the Naga
 * ad.
 */
package com.eldedor.android.mediation.impl.ng;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.convergemob.naga.ads.NativeAd;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;

/**
 * A Naga native ad: its texts and images go into the app's layout, which registerView hands to
 * Naga for its clicks and impression.
 */
public class NgNativeAdMaterial extends EmbeddedMaterialImpl {
    /**
     * The Naga ad that every getter reads from; destroy releases it.
     */
    private final NativeAd nativeAd;

    public NgNativeAdMaterial(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getDescription() {
        return nativeAd.getDescription();
    }

    @Override
    public String getActionTitle() {
        return nativeAd.getActionText();
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getIconUrl();
    }

    @Override
    public String getBannerUrl() {
        // The banner is the ad's main image URL.
        return nativeAd.getImageUrl();
    }

    @Override
    public boolean registerView(Context context, View view) {
        // Naga needs a ViewGroup. Any other view gets no listener and returns false.
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        nativeAd.registerViewForInteraction((ViewGroup) view, null, new NativeAd.AdInteractionListener() {
            @Override
            public void onAdShow(NativeAd ad) {
                // onSSPShown runs before the tracker records the exposure.
                onSSPShown();
                NGPlatform.uniform.trackAdExpose(ad, NgNativeAdMaterial.this);
            }

            @Override
            public void onAdClicked(View clicked, NativeAd ad) {
                onClick();
                NGPlatform.uniform.trackAdClick(NgNativeAdMaterial.this);
            }
        });
        // True means the layout was handed to Naga with a listener attached.
        return true;
    }

    /**
     * No Naga format code is known.
     */
    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public void destroy() {
        // After this call the getters read from a destroyed ad.
        nativeAd.destroy();
    }
}
