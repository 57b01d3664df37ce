// Stand-in for the Tencent GDT ad SDK (com.qq.e), for builds and tests here; not the vendor's code.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * A reward video ad for one placement. {@link #loadAD()} answers on the main looper: an empty or
 * "0" placement id gets onError(40001, "no ad: empty placement id"), any other onADLoad and then
 * onVideoCached. The first show after a load posts onADShow, onADExpose, onVideoComplete,
 * onReward({"transId": "&lt;placement&gt;-1"}), onADClose in turn.
 * <p>eCPM, from the placement id p: {@code getECPM() = 100 + floorMod(p.hashCode(), 9900)} cents,
 * and {@code getECPMLevel()} is that number as a string.
 */
public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.isEmpty() || "0".equals(posId)) {
                listener.onError(new AdError(40001, "no ad: empty placement id"));
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public int getECPM() {
        return 100 + Math.floorMod(String.valueOf(posId).hashCode(), 9900);
    }

    public String getECPMLevel() {
        return String.valueOf(getECPM());
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        play();
    }

    public void showAD(Activity activity) {
        play();
    }

    private void play() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        final Map<String, Object> extra = new HashMap<>();
        extra.put("transId", posId + "-1");
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onADShow);
        main.post(listener::onADExpose);
        main.post(listener::onVideoComplete);
        main.post(() -> listener.onReward(extra));
        main.post(listener::onADClose);
    }
}
