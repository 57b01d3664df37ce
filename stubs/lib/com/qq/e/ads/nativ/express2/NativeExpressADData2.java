// Stand-in for the Tencent GDT ad SDK (com.qq.e), for builds and tests here; not the vendor's code.
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A template-rendered ad, n-th (1-based) of a load for placement p. Its view is a plain TextView
 * with the title "ad n for p". {@link #render()} posts onRenderSuccess; the view's first attach to
 * a window posts onExposed; a click on it reports onClick.
 * <p>eCPM: {@code getECPM() = 100 + floorMod(p.hashCode(), 9900) + (n - 1)} cents, and
 * {@code getECPMLevel()} is that number as a string.
 */
public class NativeExpressADData2 {
    private final String posId;
    private final int n;
    private AdEventListener listener;
    private TextView adView;
    private boolean exposed;

    NativeExpressADData2(Context context, String posId, int n) {
        this.posId = posId;
        this.n = n;
        adView = new TextView(context);
        adView.setText("ad " + n + " for " + posId);
        adView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!exposed) {
                    exposed = true;
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (listener != null) {
                            listener.onExposed();
                        }
                    });
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRenderSuccess();
            }
        });
    }

    /** The ad's view; null after {@link #destroy()}. */
    public View getAdView() {
        return adView;
    }

    public int getECPM() {
        return 100 + Math.floorMod(posId.hashCode(), 9900) + (n - 1);
    }

    public String getECPMLevel() {
        return String.valueOf(getECPM());
    }

    /** Stops reporting events and drops the view. */
    public void destroy() {
        listener = null;
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
