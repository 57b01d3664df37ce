// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), for builds and tests here; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * A self-rendered ad (see {@link TTAdNative} for its texts). {@link #registerViewForInteraction}
 * makes a click on each given view (on the container when none is given) call onAdClicked, and
 * reports onAdShow once, on the main looper.
 */
public class TTNativeAd {
    final String codeId;
    final int n;
    private boolean showReported;

    TTNativeAd(String codeId, int n) {
        this.codeId = codeId;
        this.n = n;
    }

    public String getTitle() {
        return "ad " + n + " for " + codeId;
    }

    public String getDescription() {
        return "description of ad " + n + " for " + codeId;
    }

    public String getButtonText() {
        return "details";
    }

    public String getSource() {
        return "pangle";
    }

    public TTImage getIcon() {
        return new TTImage("stub://pangle/" + codeId + "/" + n + "/icon.png", 128, 128);
    }

    /** Null: only draw feed ads are videos. */
    public TTImage getVideoCoverImage() {
        return null;
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage("stub://pangle/" + codeId + "/" + n + "/image.png", 1280, 720));
    }

    /** 3: opens a landing page (4 would be an app download). */
    public int getInteractionType() {
        return 3;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        List<View> views = clickViews == null || clickViews.isEmpty()
                ? Collections.<View>singletonList(container) : clickViews;
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, TTNativeAd.this);
                    }
                });
            }
        }
        if (!showReported && listener != null) {
            showReported = true;
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdShow(TTNativeAd.this));
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
