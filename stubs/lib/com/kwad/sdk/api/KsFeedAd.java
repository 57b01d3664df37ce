// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), for builds and tests here; not the vendor's code.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * A feed (template-rendered) ad. {@link #getFeedView} returns one plain view per ad, a TextView
 * with the title "ad n for p"; when it is attached to a window the ad reports {@code onAdShow}
 * once (on the main looper), and a click on it reports {@code onAdClicked}. eCPM as in
 * {@link KsLoadManager}.
 */
public class KsFeedAd {
    private final long posId;
    private final int n;
    private AdInteractionListener listener;
    private TextView feedView;
    private boolean showReported;

    KsFeedAd(long posId, int n) {
        this.posId = posId;
        this.n = n;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getECPM() {
        return KsLoadManager.ecpmOf(posId, n);
    }

    public View getFeedView(Context context) {
        if (feedView == null) {
            feedView = new TextView(context);
            feedView.setText("ad " + n + " for " + posId);
            feedView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            feedView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!showReported) {
                        showReported = true;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (listener != null) {
                                listener.onAdShow();
                            }
                        });
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return feedView;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
