// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * An interstitial ad for one placement. {@link #loadAd()} answers on the main looper: an empty or
 * "0" placement id gets onAdFailed("40001 no ad: empty placement id"), any other onAdReady. The
 * first {@link #showAd} of a ready ad posts onAdPresent and then onAdDismissed.
 */
public class InterstitialAd {
    private final String placeId;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean shown;

    public InterstitialAd(Context context, String placeId) {
        this.placeId = placeId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (placeId == null || placeId.isEmpty() || "0".equals(placeId)) {
                listener.onAdFailed("40001 no ad: empty placement id");
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    /** Loaded and not yet shown. */
    public boolean isAdReady() {
        return ready && !shown;
    }

    public void showAd(Activity activity) {
        if (!isAdReady()) {
            return;
        }
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) listener.onAdPresent();
        });
        main.post(() -> {
            if (listener != null) listener.onAdDismissed();
        });
    }

    /** Stops reporting events. */
    public void destroy() {
        listener = null;
        ready = false;
    }
}
