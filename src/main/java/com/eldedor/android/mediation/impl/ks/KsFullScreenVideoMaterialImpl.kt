/*
 * Wraps a loaded full-screen video ad as a popup material and ties the SDK's interaction callbacks
 * to the base class's click, show and close hooks. The listener is registered once, at
 * construction, so it is in place before showAsPopup can be called. The show uses the platform's
 * current activity if there is one. Otherwise the ad is handed to a relay activity that is started
 * from the application context.
 */
package com.eldedor.android.mediation.impl.ks

import android.app.Activity
import android.content.Intent
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.eldedor.android.mediation.impl.PopupMaterialImpl

class KsFullScreenVideoMaterialImpl(mAd: KsFullScreenVideoAd) : PopupMaterialImpl() {
    private val ad: KsFullScreenVideoAd

    init {
        ad = mAd
        // Click and exposure are reported twice: once to the base class through onClick or
        // onSSPShown, and once to the platform tracker.
        ad.setFullScreenVideoAdInteractionListener(object : KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdClicked() {
                onClick()
                KSPlatform.platformUniform.trackAdClick(this@KsFullScreenVideoMaterialImpl)
            }

            override fun onPageDismiss() {
                onClose()
            }

            override fun onVideoPlayError(code: Int, extra: Int) {
            }

            override fun onVideoPlayEnd() {
            }

            // Exposure is counted when playback starts, not when the ad loads, so an ad that never
            // plays is never tracked as shown.
            override fun onVideoPlayStart() {
                onSSPShown()
                KSPlatform.platformUniform.trackAdExpose(ad, this@KsFullScreenVideoMaterialImpl)
            }

            override fun onSkippedVideo() {

            }

        })
    }

    override fun getMaterialType(): Int {
        return 81
    }

    override fun showAsPopup(): Boolean {
        val activity: Activity? = KSPlatform.platformUniform.activityContext
        if (activity != null) {
            ad.showFullScreenVideoAd(activity, null)
        } else {
            // The ad is stored on the relay activity before that activity is started, so it is
            // available when the activity starts up.
            KSRelayVideoPopupActivity.setAd(ad)
            val intent: Intent = Intent(KSPlatform.appContext, KSRelayVideoPopupActivity::class.java)
            // The flag is needed because the start goes through an application context rather than
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            KSPlatform.appContext.startActivity(intent)
        }
        return true
    }

    override fun destroy() {

    }
}
