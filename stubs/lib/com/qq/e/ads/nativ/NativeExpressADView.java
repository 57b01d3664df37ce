// Stand-in for the Tencent GDT ad SDK (com.qq.e), for builds and tests here; not the vendor's code.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A template-rendered ad: a plain frame holding a TextView with the title "ad n for p".
 * {@link #render()} posts onRenderSuccess; the first attach to a window posts onADExposure; a click
 * reports onADClicked (all to the {@link NativeExpressAD}'s listener). eCPM in {@link #getBoundData()}.
 */
public class NativeExpressADView extends FrameLayout {
    private NativeExpressAD.NativeExpressADListener listener;
    private final AdData boundData;
    private boolean exposed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener, String posId, int n) {
        super(context);
        this.listener = listener;
        this.boundData = new AdData("ad " + n + " for " + posId, "description of ad " + n + " for " + posId,
                100 + Math.floorMod(posId.hashCode(), 9900) + (n - 1));
        TextView title = new TextView(context);
        title.setText(boundData.getTitle());
        addView(title);
        setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onADClicked(this);
            }
        });
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(this);
            }
        });
    }

    /** Stops reporting events and leaves the parent. */
    public void destroy() {
        listener = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onADExposure(this);
                }
            });
        }
    }

    /** What the ad is about: title, description and eCPM (cents; the level is the same as a string). */
    public static final class AdData {
        private final String title;
        private final String desc;
        private final int ecpm;

        AdData(String title, String desc, int ecpm) {
            this.title = title;
            this.desc = desc;
            this.ecpm = ecpm;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public int getECPM() {
            return ecpm;
        }

        public String getECPMLevel() {
            return String.valueOf(ecpm);
        }
    }
}
