// Stand-in for the Tencent GDT ad SDK (com.qq.e), for builds and tests here; not the vendor's code.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * A self-rendered ad, n-th (1-based) of a load for placement p: title "ad n for p", description
 * "description of ad n for p", icon and image URLs under {@code stub://gdt/p/n/} (nothing is
 * fetched), a 1280x720 landing-page (not app) ad.
 * {@link #bindAdToView} makes a click on each given view (on the container when none is given)
 * report onADClicked, and posts onADExposed once.
 * <p>eCPM: {@code getECPM() = 100 + floorMod(p.hashCode(), 9900) + (n - 1)} cents, and
 * {@code getECPMLevel()} is that number as a string.
 */
public class NativeUnifiedADData {
    private final String posId;
    private final int n;
    private NativeADEventListener listener;
    private boolean exposed;

    NativeUnifiedADData(String posId, int n) {
        this.posId = posId;
        this.n = n;
    }

    public String getTitle() {
        return "ad " + n + " for " + posId;
    }

    public String getDesc() {
        return "description of ad " + n + " for " + posId;
    }

    public String getIconUrl() {
        return "stub://gdt/" + posId + "/" + n + "/icon.png";
    }

    public String getImgUrl() {
        return "stub://gdt/" + posId + "/" + n + "/image.png";
    }

    public int getPictureWidth() {
        return 1280;
    }

    public int getPictureHeight() {
        return 720;
    }

    public boolean isAppAd() {
        return false;
    }

    public int getECPM() {
        return 100 + Math.floorMod(posId.hashCode(), 9900) + (n - 1);
    }

    public String getECPMLevel() {
        return String.valueOf(getECPM());
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, ViewGroup container, List<View> clickViews) {
        List<View> views = clickViews == null || clickViews.isEmpty()
                ? Collections.<View>singletonList(container) : clickViews;
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                });
            }
        }
        if (!exposed) {
            exposed = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onADExposed();
                }
            });
        }
    }

    /** Stops reporting events. */
    public void destroy() {
        listener = null;
    }
}
