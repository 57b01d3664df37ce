// Stand-in for the Naga ad SDK (com.convergemob.naga), for builds and tests here; not the vendor's code.
package com.convergemob.naga.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A splash ad (price as in {@link Ad}). The first {@link #show} adds a TextView titled
 * "ad 1 for p" to the container (a click on it reports onAdClick) and posts onAdShow and then
 * onAdFinish; later shows do nothing.
 */
public class SplashAd extends Ad {
    private final Context context;
    private boolean shown;

    SplashAd(Context context, NagaAdSlot slot, int n) {
        super(slot, n);
        this.context = context;
    }

    public void show(ViewGroup container, final InteractionListener listener) {
        if (shown) {
            return;
        }
        shown = true;
        TextView view = new TextView(context != null ? context : container.getContext());
        view.setText(getTitle());
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick();
            }
        });
        container.addView(view);
        if (listener != null) {
            Handler main = new Handler(Looper.getMainLooper());
            main.post(listener::onAdShow);
            main.post(listener::onAdFinish);
        }
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdSkip();

        void onAdFinish();
    }
}
