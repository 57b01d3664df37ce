// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), for builds and tests here; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** A full-screen vertical video feed ad; its video view is a plain TextView with the title. */
public class TTDrawFeedAd extends TTFeedAd {
    private final Context context;
    private TextView adView;

    TTDrawFeedAd(Context context, String codeId, int n) {
        super(codeId, n);
        this.context = context;
    }

    @Override
    public TTImage getVideoCoverImage() {
        return new TTImage("stub://pangle/" + codeId + "/" + n + "/cover.png", 1080, 1920);
    }

    /** The ad's video view (one per ad), made with the loader's context. */
    public View getAdView() {
        if (adView == null) {
            adView = new TextView(context);
            adView.setText(getTitle());
        }
        return adView;
    }
}
