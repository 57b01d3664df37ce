// Stand-in for the Tencent GDT ad SDK (com.qq.e), for builds and tests here; not the vendor's code.
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads template-rendered ads (second form). {@link #loadAd(int)} answers on the main looper: an
 * empty or "0" placement id gets onNoAD(40001, "no ad: empty placement id"), any other
 * onLoadSuccess with count (at least 1) {@link NativeExpressADData2}s (texts and eCPM there).
 */
public class NativeExpressAD2 {
    private final Context context;
    private final String posId;
    private final AdLoadListener listener;
    private int adWidth = -1;
    private int adHeight = -2;
    private VideoOption2 videoOption2;

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** In dp; -1 is full width, -2 automatic height. */
    public void setAdSize(int width, int height) {
        this.adWidth = width;
        this.adHeight = height;
    }

    public void setVideoOption2(VideoOption2 option) {
        this.videoOption2 = option;
    }

    public void loadAd(final int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.isEmpty() || "0".equals(posId)) {
                listener.onNoAD(new AdError(40001, "no ad: empty placement id"));
                return;
            }
            List<NativeExpressADData2> ads = new ArrayList<>();
            for (int n = 1; n <= Math.max(1, count); n++) {
                ads.add(new NativeExpressADData2(context, posId, n));
            }
            listener.onLoadSuccess(ads);
        });
    }

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> ads);

        void onNoAD(AdError error);
    }
}
