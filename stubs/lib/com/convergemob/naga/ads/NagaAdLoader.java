// Stand-in for the Naga ad SDK (com.convergemob.naga), for builds and tests here; not the vendor's code.
package com.convergemob.naga.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers loads on the main looper. A slot whose placement id is null, empty or "0" fails through
 * {@code onError(40001, "no ad: empty placement id")}. A native load gives one {@link NativeAd}
 * per placement item id of the slot (one when it names none); reward, interstitial and splash
 * loads give one ad, for the first item id. Texts and prices: see {@link Ad} and {@link NativeAd}.
 */
public class NagaAdLoader {
    static final int ERROR_NO_PLACEMENT = 40001;
    static final String ERROR_NO_PLACEMENT_MSG = "no ad: empty placement id";

    private final Context context;

    public NagaAdLoader(Context context) {
        this.context = context;
    }

    private static boolean noPlacement(NagaAdSlot slot) {
        String id = slot.getPlacementId();
        return id == null || id.isEmpty() || "0".equals(id);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void loadNativeAd(final NagaAdSlot slot, final NativeAdListener listener) {
        post(() -> {
            if (noPlacement(slot)) {
                listener.onError(ERROR_NO_PLACEMENT, ERROR_NO_PLACEMENT_MSG);
                return;
            }
            List<NativeAd> ads = new ArrayList<>();
            for (int n = 1; n <= Math.max(1, slot.getPlacementItemIds().size()); n++) {
                ads.add(new NativeAd(slot, n));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(final NagaAdSlot slot, final RewardVideoAdListener listener) {
        post(() -> {
            if (noPlacement(slot)) {
                listener.onError(ERROR_NO_PLACEMENT, ERROR_NO_PLACEMENT_MSG);
                return;
            }
            listener.onRewardVideoAdLoad(new RewardVideoAd(slot, 1));
        });
    }

    public void loadInterstitialAd(final NagaAdSlot slot, final InterstitialAdListener listener) {
        post(() -> {
            if (noPlacement(slot)) {
                listener.onError(ERROR_NO_PLACEMENT, ERROR_NO_PLACEMENT_MSG);
                return;
            }
            listener.onInterstitialAdLoad(new InterstitialAd(slot, 1));
        });
    }

    public void loadSplashAd(final NagaAdSlot slot, final SplashAdListener listener) {
        post(() -> {
            if (noPlacement(slot)) {
                listener.onError(ERROR_NO_PLACEMENT, ERROR_NO_PLACEMENT_MSG);
                return;
            }
            listener.onSplashAdLoad(new SplashAd(context, slot, 1));
        });
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<NativeAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(RewardVideoAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String message);

        void onInterstitialAdLoad(InterstitialAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(SplashAd ad);
    }
}
