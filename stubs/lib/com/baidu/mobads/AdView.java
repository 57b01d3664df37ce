// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.mobads.component.XAdView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner. The static {@link #setAppSid} is the SDK's init: it records the app id.
 * A new AdView holds an {@link XAdView} showing "ad 1 for p" and loads at once, answering its
 * listener (set before the load runs) on the main looper: an empty or "0" placement id gets
 * onAdFailed("40001 no ad: empty placement id"), any other onAdReady and then onAdShow. A click on
 * the inner view reports onAdClick. Banners carry no price here (the adapters read none).
 */
public class AdView extends FrameLayout {
    private static volatile String appSid;

    private final AdSize adSize;
    private final String placeId;
    private final XAdView inner;
    private AdViewListener listener;
    private boolean destroyed;

    public AdView(Context context, AdSize adSize, String placeId) {
        super(context);
        this.adSize = adSize;
        this.placeId = placeId;
        this.inner = new XAdView(context);
        inner.setText("ad 1 for " + placeId);
        inner.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(info());
            }
        });
        addView(inner);
        new Handler(Looper.getMainLooper()).post(this::load);
    }

    /** The SDK's init: records the app id. */
    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public static String getAppSid() {
        return appSid;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    /** Stops reporting events and empties the banner. */
    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }

    private void load() {
        if (destroyed || listener == null) {
            return;
        }
        if (placeId == null || placeId.isEmpty() || "0".equals(placeId)) {
            listener.onAdFailed("40001 no ad: empty placement id");
            return;
        }
        listener.onAdReady(this);
        if (listener != null) {
            listener.onAdShow(info());
        }
    }

    private JSONObject info() {
        JSONObject info = new JSONObject();
        try {
            info.put("placementId", placeId);
            info.put("title", "ad 1 for " + placeId);
        } catch (JSONException ignored) {
            // keys and values are plain strings
        }
        return info;
    }
}
