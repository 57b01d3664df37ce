// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), for builds and tests here; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * A template-rendered ad (a landing-page ad, interaction type 3). Its view is a plain TextView with
 * the title "ad n for c"; a click on it reports onAdClicked. The first
 * {@link #showInteractionExpressAd} posts onAdShow and then onAdDismiss on the main looper; later
 * shows do nothing.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final String codeId;
    private final int n;
    private AdInteractionListener listener;
    private TextView expressView;
    private boolean shown;

    TTNativeExpressAd(Context context, String codeId, int n) {
        this.context = context;
        this.codeId = codeId;
        this.n = n;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** 3: opens a landing page (4 would be an app download). */
    public int getInteractionType() {
        return 3;
    }

    public View getExpressAdView() {
        if (expressView == null) {
            expressView = new TextView(context);
            expressView.setText("ad " + n + " for " + codeId);
            expressView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, getInteractionType());
                }
            });
        }
        return expressView;
    }

    public void showInteractionExpressAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        final View view = getExpressAdView();
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) listener.onAdShow(view, getInteractionType());
        });
        main.post(() -> {
            if (listener != null) listener.onAdDismiss();
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdDismiss();
    }
}
