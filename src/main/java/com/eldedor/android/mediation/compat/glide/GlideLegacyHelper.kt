/*
 * Calls Glide's static entry points for the legacy path, used by GlideCompat and
 * LegacyRequestManagerCompat.
 */
package com.eldedor.android.mediation.compat.glide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

internal object GlideLegacyHelper {
    fun getRequestManager(context: Context): RequestManager {
        return Glide.with(context)
    }

    /**
     * With no manager given, a new one is fetched from the view's context on every call. Otherwise
     * the caller's manager, and its lifecycle, is reused.
     */
    fun loadImage(view: ImageView, s: String, requestManager: RequestManager? = null) {
        if(null == requestManager)
            Glide.with(view.context).load(s).into(view)
        else
            requestManager.load(s).into(view)
    }
}
