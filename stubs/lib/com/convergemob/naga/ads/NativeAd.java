// Stand-in for the Naga ad SDK (com.convergemob.naga), for builds and tests here; not the vendor's code.
package com.convergemob.naga.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * A native ad, n-th (1-based) of a load for placement p: title "ad n for p", description
 * "description of ad n for p", icon and image URLs under {@code stub://naga/p/n/} (nothing is
 * fetched); price as in {@link Ad}. {@link #registerViewForInteraction} makes a click on each given
 * view (on the container when none is given) report onAdClicked, and posts onAdShow once.
 */
public class NativeAd extends Ad {
    private AdInteractionListener listener;
    private boolean showReported;

    NativeAd(NagaAdSlot slot, int n) {
        super(slot, n);
    }

    public String getDescription() {
        return "description of ad " + n + " for " + placementId;
    }

    public String getIconUrl() {
        return "stub://naga/" + placementId + "/" + n + "/icon.png";
    }

    public String getImageUrl() {
        return "stub://naga/" + placementId + "/" + n + "/image.png";
    }

    public String getActionText() {
        return "details";
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        this.listener = listener;
        List<View> views = clickViews == null || clickViews.isEmpty()
                ? Collections.<View>singletonList(container) : clickViews;
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (this.listener != null) {
                        this.listener.onAdClicked(v, NativeAd.this);
                    }
                });
            }
        }
        if (!showReported && listener != null) {
            showReported = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (this.listener != null) {
                    this.listener.onAdShow(NativeAd.this);
                }
            });
        }
    }

    /** Stops reporting events. */
    public void destroy() {
        listener = null;
    }

    public interface AdInteractionListener {
        void onAdShow(NativeAd ad);

        void onAdClicked(View view, NativeAd ad);
    }
}
