// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), for builds and tests here; not the vendor's code.
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * A native (self-rendered) ad: a single-image (material type 2), landing-page (interaction type 2)
 * ad whose texts and eCPM derive from the placement as {@link KsLoadManager} says.
 * {@link #registerViewForInteraction} makes a click on each given view (on the container when
 * none is given) call {@code onAdClicked}, and reports {@code onAdShow} once, on the main looper.
 */
public class KsNativeAd {
    private final long posId;
    private final int n;
    private KsAppDownloadListener downloadListener;
    private boolean showReported;
    private Bitmap sdkLogo;

    KsNativeAd(long posId, int n) {
        this.posId = posId;
        this.n = n;
    }

    public void setDownloadListener(KsAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public String getAppName() {
        return "ad " + n + " for " + posId;
    }

    public String getAdDescription() {
        return "description of ad " + n + " for " + posId;
    }

    public String getActionDescription() {
        return "details";
    }

    public String getAppIconUrl() {
        return "stub://kuaishou/" + posId + "/" + n + "/icon.png";
    }

    /** Null: the stand-in's native ads are image ads. */
    public KsImage getVideoCoverImage() {
        return null;
    }

    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage("stub://kuaishou/" + posId + "/" + n + "/image.png", 1280, 720));
    }

    /** 2: a single image (1 would be a video, 3 a group of three images). */
    public int getMaterialType() {
        return 2;
    }

    /** 2: opens a landing page (1 would be an app download). */
    public int getInteractionType() {
        return 2;
    }

    public int getECPM() {
        return KsLoadManager.ecpmOf(posId, n);
    }

    /** A plain view showing the ad's title. */
    public View getVideoView(Context context, boolean autoPlay) {
        TextView view = new TextView(context);
        view.setText(getAppName());
        return view;
    }

    /** A small blank logo bitmap. */
    public Bitmap getSdkLogo() {
        if (sdkLogo == null) {
            sdkLogo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        }
        return sdkLogo;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        List<View> views = clickViews == null || clickViews.isEmpty()
                ? Collections.<View>singletonList(container) : clickViews;
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, KsNativeAd.this);
                    }
                });
            }
        }
        if (!showReported && listener != null) {
            showReported = true;
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdShow(KsNativeAd.this));
        }
    }

    public interface AdInteractionListener {
        /** True when the app shows its own download confirmation. */
        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
