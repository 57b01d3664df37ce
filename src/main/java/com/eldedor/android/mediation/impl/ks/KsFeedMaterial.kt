/*
 * Wraps a kwad SDK feed ad as a strip material. The init block forwards the SDK's click and show
 * callbacks to the base class's onClick and onSSPShown and to platform tracking. addStrip, destroy
 * and getAdView each fetch the feed view from the SDK, using the platform's current activity and
 * falling back to the application context.
 */
package com.eldedor.android.mediation.impl.ks

import android.view.View
import android.view.ViewGroup
import com.kwad.sdk.api.KsFeedAd
import com.eldedor.android.mediation.impl.StripMaterialImpl

class KsFeedMaterial(private val feedAd: KsFeedAd) : StripMaterialImpl() {

    init {
        feedAd.setAdInteractionListener(object : KsFeedAd.AdInteractionListener {
            override fun onAdClicked() {
                onClick()
                KSPlatform.platformUniform.trackAdClick(this@KsFeedMaterial)
            }

            override fun onDislikeClicked() {
            }

            override fun onAdShow() {
                onSSPShown()
                KSPlatform.platformUniform.trackAdExpose(feedAd, this@KsFeedMaterial)
            }
        })
    }

    override fun addStrip(parentView: ViewGroup): Boolean {
        val activity = KSPlatform.platformUniform.activityContext ?: KSPlatform.appContext
        val feedView = feedAd.getFeedView(activity)
        (feedView?.parent as? ViewGroup)?.removeView(feedView)

        // A view can have only one parent, so any old parent is detached first. The
        // FeedViewAttacher task then runs later on parentView's message queue, which means true is
        // returned before that task has run.
        val task = FeedViewAttacher(feedView, parentView)
        parentView.post(task)
        return true
    }

    override fun destroy() {
        // Detaching from the parent is the whole teardown; the ad itself is left as it is.
        val activity = KSPlatform.platformUniform.activityContext ?: KSPlatform.appContext
        val feedView = feedAd.getFeedView(activity)
        (feedView?.parent as? ViewGroup)?.removeView(feedView)
    }

    override fun getAdView(): View? {
        val activity = KSPlatform.platformUniform.activityContext ?: KSPlatform.appContext
        return feedAd.getFeedView(activity)
    }

    override fun getMaterialType(): Int {
        return 83
    }

    override fun pause() {
    }

    override fun resume() {
    }

}
