// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), for builds and tests here; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers loads on the main looper. A slot whose code id is null, empty or "0" fails through
 * {@code onError(40001, "no ad: empty placement id")}. Otherwise ad n (1-based) of code id c has the
 * title "ad n for c", the description "description of ad n for c" and image URLs under
 * {@code stub://pangle/c/n/} (nothing is fetched); a feed load gives {@link AdSlot#getAdCount()}
 * ads (at least 1), a full-screen load one ad (then onFullScreenVideoCached), an interaction
 * express load {@code getAdCount()} ads. Pangle ads carry no price here (the adapters read none).
 */
public class TTAdNative {
    static final int ERROR_NO_PLACEMENT = 40001;
    static final String ERROR_NO_PLACEMENT_MSG = "no ad: empty placement id";

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    static boolean noPlacement(AdSlot slot) {
        String codeId = slot.getCodeId();
        return codeId == null || codeId.isEmpty() || "0".equals(codeId);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void loadDrawFeedAd(final AdSlot slot, final DrawFeedAdListener listener) {
        post(() -> {
            if (noPlacement(slot)) {
                listener.onError(ERROR_NO_PLACEMENT, ERROR_NO_PLACEMENT_MSG);
                return;
            }
            List<TTDrawFeedAd> ads = new ArrayList<>();
            for (int n = 1; n <= Math.max(1, slot.getAdCount()); n++) {
                ads.add(new TTDrawFeedAd(context, slot.getCodeId(), n));
            }
            listener.onDrawFeedAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        post(() -> {
            if (noPlacement(slot)) {
                listener.onError(ERROR_NO_PLACEMENT, ERROR_NO_PLACEMENT_MSG);
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.getCodeId(), 1));
            listener.onFullScreenVideoCached();
        });
    }

    public void loadInteractionExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        post(() -> {
            if (noPlacement(slot)) {
                listener.onError(ERROR_NO_PLACEMENT, ERROR_NO_PLACEMENT_MSG);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int n = 1; n <= Math.max(1, slot.getAdCount()); n++) {
                ads.add(new TTNativeExpressAd(context, slot.getCodeId(), n));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
