// Stand-in for the Tencent GDT ad SDK (com.qq.e), for builds and tests here; not the vendor's code.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads template-rendered ads. {@link #loadAD(int)} answers on the main looper: an empty or "0"
 * placement id gets onNoAD(40001, "no ad: empty placement id"), any other onADLoaded with count
 * (at least 1) {@link NativeExpressADView}s; ad n (1-based) of placement p shows "ad n for p".
 * <p>eCPM, in the ad's bound data: {@code getECPM() = 100 + floorMod(p.hashCode(), 9900) + (n - 1)}
 * cents, and {@code getECPMLevel()} is that number as a string.
 */
public class NativeExpressAD {
    private final Context context;
    private final ADSize adSize;
    private final String posId;
    private final NativeExpressADListener listener;
    private DownAPPConfirmPolicy downAPPConfirmPolicy = DownAPPConfirmPolicy.Default;

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.posId = posId;
        this.listener = listener;
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        this.downAPPConfirmPolicy = policy;
    }

    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.isEmpty() || "0".equals(posId)) {
                listener.onNoAD(new AdError(40001, "no ad: empty placement id"));
                return;
            }
            List<NativeExpressADView> ads = new ArrayList<>();
            for (int n = 1; n <= Math.max(1, count); n++) {
                ads.add(new NativeExpressADView(context, listener, posId, n));
            }
            listener.onADLoaded(ads);
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
