package com.tool.commercial.ads.listener;

/**
 * A fetch, then the clicks on the ad; onAdDisable instead when ads are switched off.
 */
public interface IAdListener extends IFetchAdListener {
    void onAdClick();

    void onAdDisable();
}
