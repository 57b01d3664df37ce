package com.eldedor.android.mediation.impl.ks

import android.view.View
import android.view.ViewGroup

/**
 * Puts a feed ad's view into the container in place of what it held.
 */
class FeedViewAttacher(private val feedView: View?, private val container: ViewGroup) : Runnable {
    override fun run() {
        val view = feedView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view)
    }
}
