/*
 * Loads a splash screen ad for one placement through the KsAdSDK load manager and reports the
 * result to the LoadImpl base class. The placement string must parse as a number, otherwise the
 * load fails before any SDK call. SDK errors are passed on with their code and message. A null ad
 * fails with a decoded message. A loaded ad is wrapped in KsSplashMaterialImpl and handed to
 * onLoadSucceed.
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Context
import com.game.matrix_moneyball.StringDecoder
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl
import com.eldedor.android.mediation.impl.MaterialImpl

class KsSplashLoadImpl(
    mediationSpace: Int,
    placement: String,
    materialLoaderType: IMaterialLoaderType
) : LoadImpl(mediationSpace, placement, materialLoaderType) {

    override fun requestMediation(context: Context?, count: Int) {
        val placementId: Long
        try {
            placementId = mPlacement.toLong()
        } catch (e: NumberFormatException) {
            // With a bad placement such as "abc", the request is never sent. Failure is reported
            // right away and the method returns, so the SDK is never handed id 0.
            e.printStackTrace()
            onLoadFailed(StringDecoder.decode(""))
            return
        }
        val scene: KsScene = KsScene.Builder(placementId).build()
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, object: KsLoadManager.SplashScreenAdListener {
            override fun onError(code: Int, msg: String?) {
                notifyErrorCode(code, msg)
            }

            // The requested ad count is not used here, so only onSplashScreenAdLoad or onError
            // decides the outcome.
            override fun onRequestResult(adNumber: Int) {

            }

            override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) {
                // A null ad counts as a failed load rather than a success with nothing to show.
                if (ad == null) {
                    notifyErrorMessage(StringDecoder.decode(""))
                    return
                }
                val material: MaterialImpl = KsSplashMaterialImpl(ad)
                notifySuccess(material)
            }

        })
    }

    override fun getSSPId(): Int {
        return 109
    }

    private fun notifySuccess(material: MaterialImpl) {
        onLoadSucceed(material)
    }

    /**
     * 广告填充失败
     */
    private fun notifyErrorCode(errorCode: Int, message: String?) {
        onLoadFailed(errorCode, message)
    }

    private fun notifyErrorMessage(message: String) {
        onLoadFailed(message)
    }
}
