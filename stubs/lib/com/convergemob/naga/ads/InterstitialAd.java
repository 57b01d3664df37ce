// Stand-in for the Naga ad SDK (com.convergemob.naga), for builds and tests here; not the vendor's code.
package com.convergemob.naga.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * An interstitial ad (price as in {@link Ad}). The first {@link #show} posts onAdShow and then
 * onAdClose; later shows do nothing.
 */
public class InterstitialAd extends Ad {
    private InteractionListener listener;
    private boolean shown;

    InterstitialAd(NagaAdSlot slot, int n) {
        super(slot, n);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) listener.onAdShow();
        });
        main.post(() -> {
            if (listener != null) listener.onAdClose();
        });
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }
}
