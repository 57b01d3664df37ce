// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A reward video ad for one placement. {@link #load()} answers on the main looper: an empty or "0"
 * placement id gets onAdFailed("40001 no ad: empty placement id"), any other
 * onVideoDownloadSuccess (the ad is ready). The first {@link #show()} of a ready ad posts onAdShow,
 * playCompletion and onAdClose(1.0f, the part played) in turn.
 */
public class RewardVideoAd {
    private final String placeId;
    private final RewardVideoAdListener listener;
    private boolean ready;
    private boolean shown;

    public RewardVideoAd(Context context, String placeId, RewardVideoAdListener listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placeId == null || placeId.isEmpty() || "0".equals(placeId)) {
                listener.onAdFailed("40001 no ad: empty placement id");
                return;
            }
            ready = true;
            listener.onVideoDownloadSuccess();
        });
    }

    /** Loaded and not yet shown. */
    public boolean isReady() {
        return ready && !shown;
    }

    public void show() {
        if (!isReady()) {
            return;
        }
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onAdShow);
        main.post(listener::playCompletion);
        main.post(() -> listener.onAdClose(1.0f));
    }

    public interface RewardVideoAdListener {
        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onAdShow();

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();

        void playCompletion();
    }
}
