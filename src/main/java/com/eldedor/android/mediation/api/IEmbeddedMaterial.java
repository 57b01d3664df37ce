package com.eldedor.android.mediation.api;

import android.view.View;

/**
 * A native ad whose parts the app lays out itself.
 */
public interface IEmbeddedMaterial extends IMaterial {
    /**
     * 1 for a video ad, 0 otherwise.
     */
    int getMediaType();

    String getTitle();

    String getDescription();

    String getIconUrl();

    String getBannerUrl();

    boolean callToAction(View view);

    void onImpressionForCallToAction(View view);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);
}
