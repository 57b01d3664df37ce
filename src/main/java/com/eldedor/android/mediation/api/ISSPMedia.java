package com.eldedor.android.mediation.api;

import android.view.View;

/**
 * The media part (video or image group) of a native ad.
 */
public interface ISSPMedia {
    View getMediaView();

    void loadMedia();

    void recycle();

    boolean supportCut();
}
