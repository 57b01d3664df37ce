/*
 * A caller stores the ad with setAd before starting this activity. onCreate reads it, asks it to
 * show with this activity as host, and finishes. The stored ad is not cleared, so a later launch
 * shows the same ad unless setAd is called again.
 */
package com.eldedor.android.mediation.impl.ks

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager
import com.kwad.sdk.api.KsRewardVideoAd

/**
 * Shows the pending KS reward video ad and finishes right away.
 */
class KSRelayIncentivePopupActivity : Activity() {
    companion object {
        /**
         * Shared by every instance and holds one ad at a time, so a second setAd replaces the
         * first.
         */
        private var sharedAd: KsRewardVideoAd? = null

        @JvmStatic
        fun setAd(ad: KsRewardVideoAd?) {
            sharedAd = ad
        }
    }

    private var currentAd: KsRewardVideoAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window receives no touch events, so they go to the windows beneath it.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        val ad = sharedAd
        currentAd = ad
        ad?.showRewardVideoAd(this, null)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        currentAd = null
    }
}
