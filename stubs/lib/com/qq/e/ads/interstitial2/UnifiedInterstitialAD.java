// Stand-in for the Tencent GDT ad SDK (com.qq.e), for builds and tests here; not the vendor's code.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/**
 * An interstitial ad for one placement. {@link #loadAD()} answers on the main looper: an empty or
 * "0" placement id gets onNoAD(40001, "no ad: empty placement id"), any other onADReceive and then
 * onVideoCached. The first show after a load posts onADOpened, onADExposure, onADClosed in turn.
 * <p>eCPM, from the placement id p: {@code getECPM() = 100 + floorMod(p.hashCode(), 9900)} cents,
 * and {@code getECPMLevel()} is that number as a string.
 */
public class UnifiedInterstitialAD {
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean shown;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (posId == null || posId.isEmpty() || "0".equals(posId)) {
                listener.onNoAD(new AdError(40001, "no ad: empty placement id"));
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public int getECPM() {
        return 100 + Math.floorMod(String.valueOf(posId).hashCode(), 9900);
    }

    public String getECPMLevel() {
        return String.valueOf(getECPM());
    }

    /** Shows over the Activity given to the constructor. */
    public void show() {
        play();
    }

    public void show(Activity activity) {
        play();
    }

    private void play() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) listener.onADOpened();
        });
        main.post(() -> {
            if (listener != null) listener.onADExposure();
        });
        main.post(() -> {
            if (listener != null) listener.onADClosed();
        });
    }

    /** Stops reporting events. */
    public void destroy() {
        listener = null;
    }
}
