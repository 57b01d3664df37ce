// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), for builds and tests here; not the vendor's code.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers loads on the main looper. A scene whose position id is 0 or less fails through
 * {@code onError(40001, "no ad: empty placement id")}. Otherwise the listener gets
 * {@link KsScene#getAdNum()} ads (at least 1; full-screen, reward and splash loads first get
 * {@code onRequestResult(count)}); ad n (1-based) of placement p has the title "ad n for p", the
 * description "description of ad n for p", icon and image URLs {@code stub://kuaishou/p/n/icon.png}
 * and {@code .../image.png} (nothing is fetched), and the eCPM
 * <pre>  getECPM() = 100 + floorMod(String.valueOf(p).hashCode(), 9900) + (n - 1)   (cents)</pre>
 * so each placement prices differently and later ads of one load price one cent higher.
 */
public class KsLoadManager {
    static final int ERROR_NO_PLACEMENT = 40001;
    static final String ERROR_NO_PLACEMENT_MSG = "no ad: empty placement id";

    KsLoadManager() {
    }

    /** eCPM in cents of ad n (1-based) of placement posId: see the class comment. */
    static int ecpmOf(long posId, int n) {
        return 100 + Math.floorMod(String.valueOf(posId).hashCode(), 9900) + (n - 1);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static int countOf(KsScene scene) {
        return Math.max(1, scene.getAdNum());
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        post(() -> {
            if (scene.getPosId() <= 0) {
                listener.onError(ERROR_NO_PLACEMENT, ERROR_NO_PLACEMENT_MSG);
                return;
            }
            List<KsNativeAd> ads = new ArrayList<>();
            for (int n = 1; n <= countOf(scene); n++) {
                ads.add(new KsNativeAd(scene.getPosId(), n));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    public void loadFeedAd(final KsScene scene, final FeedAdListener listener) {
        post(() -> {
            if (scene.getPosId() <= 0) {
                listener.onError(ERROR_NO_PLACEMENT, ERROR_NO_PLACEMENT_MSG);
                return;
            }
            List<KsFeedAd> ads = new ArrayList<>();
            for (int n = 1; n <= countOf(scene); n++) {
                ads.add(new KsFeedAd(scene.getPosId(), n));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        post(() -> {
            if (scene.getPosId() <= 0) {
                listener.onError(ERROR_NO_PLACEMENT, ERROR_NO_PLACEMENT_MSG);
                return;
            }
            int count = countOf(scene);
            listener.onRequestResult(count);
            List<KsFullScreenVideoAd> ads = new ArrayList<>();
            for (int n = 1; n <= count; n++) {
                ads.add(new KsFullScreenVideoAd(scene.getPosId(), n));
            }
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        post(() -> {
            if (scene.getPosId() <= 0) {
                listener.onError(ERROR_NO_PLACEMENT, ERROR_NO_PLACEMENT_MSG);
                return;
            }
            int count = countOf(scene);
            listener.onRequestResult(count);
            List<KsRewardVideoAd> ads = new ArrayList<>();
            for (int n = 1; n <= count; n++) {
                ads.add(new KsRewardVideoAd(scene.getPosId(), n));
            }
            listener.onRewardVideoAdLoad(ads);
        });
    }

    /** A splash load gives one ad whatever the scene's ad number. */
    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        post(() -> {
            if (scene.getPosId() <= 0) {
                listener.onError(ERROR_NO_PLACEMENT, ERROR_NO_PLACEMENT_MSG);
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.getPosId(), 1));
        });
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}
