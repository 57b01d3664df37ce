// Stand-in for the Tencent GDT ad SDK (com.qq.e), for builds and tests here; not the vendor's code.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/** Events of a {@link UnifiedInterstitialAD}: load (onADReceive, onVideoCached or onNoAD), then show. */
public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
