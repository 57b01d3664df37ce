package com.eldedor.android.mediation.api;

/**
 * A loaded ad as the app sees it.
 */
public interface IMaterial {
    double getEcpm();

    String getPlacement();

    int getSSPId();

    void destroy();

    void setOnMaterialShownListener(OnMaterialShownListener listener);
}
