/*
 * Wraps a Pangle draw feed ad as an embedded material. The getters pass through the ad's title,
 * description and button text, and take URLs from its icon and cover images, returning null where
 * Pangle gives no image. Showing goes through registerView, which registers the app's container
 * with Pangle. Pangle's listener then drives the base class's click and shown hooks and the
 * uniform tracker. destroy does nothing, so the ad is not released here.
 */
package com.eldedor.android.mediation.impl.tt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;

/**
 * A Pangle draw feed ad (a vertical video): its texts and images go into the app's layout, which
 * registerView hands to Pangle for its clicks and impression.
 */
public class TTDrawFeedMaterial extends EmbeddedMaterialImpl {
    private final TTDrawFeedAd ad;

    public TTDrawFeedMaterial(TTDrawFeedAd ad) {
        this.ad = ad;
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDescription() {
        return ad.getDescription();
    }

    @Override
    public String getActionTitle() {
        return ad.getButtonText();
    }

    @Override
    public String getIconUrl() {
        TTImage icon = ad.getIcon();
        return icon != null ? icon.getImageUrl() : null;
    }

    /**
     * The video's cover.
     */
    @Override
    public String getBannerUrl() {
        TTImage cover = ad.getVideoCoverImage();
        return cover != null ? cover.getImageUrl() : null;
    }

    @Override
    public int getMediaType() {
        return 1;
    }

    @Override
    public boolean registerView(Context context, View view) {
        // Pangle needs a container. For a plain View the method returns false and registers
        // nothing, so no click or impression will be reported.
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ad.registerViewForInteraction((ViewGroup) view, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View clicked, TTNativeAd nativeAd) {
                // A click reaches the base class first and the uniform tracker second; an
                // impression follows the same order with onSSPShown and the ad itself.
                onClick();
                TTPlatform.uniform.trackAdClick(TTDrawFeedMaterial.this);
            }

            @Override
            public void onAdShow(TTNativeAd nativeAd) {
                onSSPShown();
                TTPlatform.uniform.trackAdExpose(ad, TTDrawFeedMaterial.this);
            }
        });
        // true only means the container was handed to Pangle, not that the ad was seen.
        return true;
    }

    /**
     * No Pangle format code is known for draw feed ads.
     */
    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public void destroy() {
    }
}
