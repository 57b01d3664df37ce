/*
 * Relays a KS full-screen video ad the same way the reward activity does. setAd stores the ad in
 * the companion, and onCreate shows it with this activity as host and finishes at once, leaving
 * sharedAd set.
 */
package com.eldedor.android.mediation.impl.ks

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager
import com.kwad.sdk.api.KsFullScreenVideoAd

class KSRelayVideoPopupActivity : Activity() {
    companion object {
        private var sharedAd: KsFullScreenVideoAd? = null

        @JvmStatic
        fun setAd(ad: KsFullScreenVideoAd?) {
            sharedAd = ad
        }
    }

    private var currentAd: KsFullScreenVideoAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this flag the window receives no touch events.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        val ad = sharedAd
        currentAd = ad
        
        // A null shared ad shows nothing, and the activity still finishes.
        ad?.showFullScreenVideoAd(this, null)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        currentAd = null
    }
}
