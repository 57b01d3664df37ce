package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.IPopupMaterial;

/**
 * An interstitial or full-screen video.
 */
public abstract class PopupMaterialImpl extends MaterialImpl implements IPopupMaterial {
    /**
     * Shows the ad over the current screen; false when it cannot be shown.
     */
    public abstract boolean showAsPopup();
}
