// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), for builds and tests here; not the vendor's code.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A reward video ad. The first {@link #showRewardVideoAd} plays, each posted on the main looper in
 * turn: onVideoPlayStart, onVideoPlayEnd, onRewardVerify, onPageDismiss; later shows do nothing.
 * eCPM as in {@link KsLoadManager}.
 */
public class KsRewardVideoAd {
    private final long posId;
    private final int n;
    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd(long posId, int n) {
        this.posId = posId;
        this.n = n;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getECPM() {
        return KsLoadManager.ecpmOf(posId, n);
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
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
            if (listener != null) listener.onRewardVerify();
        });
        main.post(() -> {
            if (listener != null) listener.onPageDismiss();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
