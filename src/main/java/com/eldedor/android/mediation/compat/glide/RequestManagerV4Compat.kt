/*
 * Binds a RequestManager to RequestManagerCompat and sends each load through GlideV4Helper with
 * that manager.
 */
package com.eldedor.android.mediation.compat.glide

import android.widget.ImageView
import com.bumptech.glide.RequestManager

internal class RequestManagerV4Compat(private val requestManager: RequestManager?) : RequestManagerCompat {
    override fun loadImage(view: ImageView, s: String) {
        GlideV4Helper.loadImage(view, s, requestManager)
    }

    /**
     * Does nothing when constructed with a null manager.
     */
    override fun onDestroy() {
        requestManager?.onDestroy()
    }
}
