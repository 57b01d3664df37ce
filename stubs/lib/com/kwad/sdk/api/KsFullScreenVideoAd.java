// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), for builds and tests here; not the vendor's code.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen video ad. The first {@link #showFullScreenVideoAd} plays, each posted on the main
 * looper in turn: onVideoPlayStart, onVideoPlayEnd, onPageDismiss; later shows do nothing.
 * eCPM as in {@link KsLoadManager}.
 */
public class KsFullScreenVideoAd {
    private final long posId;
    private final int n;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    KsFullScreenVideoAd(long posId, int n) {
        this.posId = posId;
        this.n = n;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getECPM() {
        return KsLoadManager.ecpmOf(posId, n);
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown) {
            return;
        }
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) listener.onVideoPlayStart();
        });
        main.post(() -> {
            if (listener != null) listener.onVideoPlayEnd();
        });
        main.post(() -> {
            if (listener != null) listener.onPageDismiss();
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
