/*
 * Loads a full-screen video ad for one placement through the KsAdSDK load manager and reports the
 * result to the LoadImpl base class. requestMediation turns the placement string into a numeric
 * id, builds a KsScene and passes an anonymous listener to the SDK. SDK errors reach onLoadFailed
 * with their code and message, and a null or empty ad list reaches onLoadFailed with a decoded
 * message. Otherwise the first ad is wrapped in KsFullScreenVideoMaterialImpl and handed to
 * onLoadSucceed.
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Context
import com.game.matrix_moneyball.StringDecoder
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl
import com.eldedor.android.mediation.impl.MaterialImpl

class KsFullScreenVideoLoadImpl(
    mediationSpace: Int,
    placement: String,
    materialLoaderType: IMaterialLoaderType
) : LoadImpl(mediationSpace, placement, materialLoaderType) {

    override fun requestMediation(context: Context?, count: Int) {
        var placementId: Long
        try {
            placementId = mPlacement.toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            // A placement that is not a number, such as "abc", does not end the call: the request
            // still goes out with id 0. The splash loader instead fails at once.
            placementId = 0L
        }
        val scene: KsScene = KsScene.Builder(placementId).build()
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene,
            object : KsLoadManager.FullScreenVideoAdListener {
                override fun onError(code: Int, msg: String?) {
                    notifyErrorCode(code, msg)
                }

                override fun onRequestResult(adNumber: Int) {
                }

                override fun onFullScreenVideoAdLoad(ads: List<KsFullScreenVideoAd>?) {
                    // A non-null but empty list is treated the same as null, so the indexing below
                    // never reads past the end.
                    if (ads.isNullOrEmpty()) {
                        notifyErrorMessage(StringDecoder.decode(""))
                        return
                    }
                    // Only the first ad is used, and any further ads in the list are dropped.
                    notifySuccess(KsFullScreenVideoMaterialImpl(ads[0]))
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
