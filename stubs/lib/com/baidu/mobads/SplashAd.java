// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A splash ad shown in a given container. {@link #load()} answers on the main looper: an empty or
 * "0" placement id gets onAdFailed("40001 no ad: empty placement id"), any other onADLoaded.
 * The first {@link #show()} of a loaded ad adds a TextView titled "ad 1 for p" to the container
 * (a click on it reports onAdClick) and posts onAdPresent and then onAdDismissed.
 */
public class SplashAd {
    private final Context context;
    private final ViewGroup container;
    private final String placeId;
    private SplashAdListener listener;
    private boolean loaded;
    private boolean shown;

    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String placeId) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.placeId = placeId;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (placeId == null || placeId.isEmpty() || "0".equals(placeId)) {
                listener.onAdFailed("40001 no ad: empty placement id");
                return;
            }
            loaded = true;
            listener.onADLoaded();
        });
    }

    public void show() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        TextView view = new TextView(context);
        view.setText("ad 1 for " + placeId);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick();
            }
        });
        container.addView(view);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) listener.onAdPresent();
        });
        main.post(() -> {
            if (listener != null) listener.onAdDismissed();
        });
    }

    /** Stops reporting events. */
    public void destroy() {
        listener = null;
    }
}
