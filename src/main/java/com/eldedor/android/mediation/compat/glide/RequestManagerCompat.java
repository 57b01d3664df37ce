package com.eldedor.android.mediation.compat.glide;

import android.widget.ImageView;

/**
 * One Glide request manager, whichever Glide version the app carries.
 */
public interface RequestManagerCompat {
    void loadImage(ImageView view, String url);

    void onDestroy();
}
