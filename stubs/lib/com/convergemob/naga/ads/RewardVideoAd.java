// Stand-in for the Naga ad SDK (com.convergemob.naga), for builds and tests here; not the vendor's code.
package com.convergemob.naga.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * A reward video ad (price as in {@link Ad}) for an app to install, n-th of a load for placement
 * p: see {@link #getOpenData}. The first {@link #show} posts onAdShow, onVideoComplete,
 * onRewardVerify, onAdClose in turn; later shows do nothing.
 */
public class RewardVideoAd extends Ad {
    private InteractionListener listener;
    private boolean shown;

    RewardVideoAd(NagaAdSlot slot, int n) {
        super(slot, n);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The advertised app: app_pkg_name "com.example.naga.app" + p + "_" + n, app_pkg_label
     * "app n for p", campaign_market_target "2" (from the app store), put_type "1" (new users),
     * icon under {@code stub://naga/p/n/}.
     */
    public Map<String, Object> getOpenData() {
        Map<String, Object> data = new HashMap<>();
        data.put("app_pkg_name", "com.example.naga.app" + placementId + "_" + n);
        data.put("app_pkg_label", "app " + n + " for " + placementId);
        data.put("campaign_market_target", "2");
        data.put("put_type", "1");
        data.put("icon", "stub://naga/" + placementId + "/" + n + "/icon.png");
        return data;
    }

    public void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) listener.onAdShow();
        });
        main.post(() -> {
            if (listener != null) listener.onVideoComplete();
        });
        main.post(() -> {
            if (listener != null) listener.onRewardVerify();
        });
        main.post(() -> {
            if (listener != null) listener.onAdClose();
        });
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        void onRewardVerify();

        void onAdClose();
    }
}
