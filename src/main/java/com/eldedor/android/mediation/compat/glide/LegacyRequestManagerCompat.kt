/*
 * Adapts a RequestManager to RequestManagerCompat by sending loads through GlideLegacyHelper and
 * forwarding destruction.
 */
package com.eldedor.android.mediation.compat.glide

import android.widget.ImageView
import com.bumptech.glide.RequestManager

internal class LegacyRequestManagerCompat(private val requestManager: RequestManager?) : RequestManagerCompat {
    override fun loadImage(view: ImageView, s: String) {
        GlideLegacyHelper.loadImage(view, s, requestManager)
    }

    /**
     * A null manager makes this a no-op.
     */
    override fun onDestroy() {
        requestManager?.onDestroy()
    }
}
