package com.eldedor.android.mediation.api;

/**
 * An interstitial or full-screen video, shown over the current screen.
 */
public interface IPopupMaterial extends IMaterial {
}
