/*
 * Requests one Kuaishou reward video for the placement. It hands the ad to the LoadImpl base as a
 * KsRewardVideoMaterial, or reports a failure.
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Context
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl

class KsRewardVideoLoadImpl(mediationSpace: Int, placement: String, materialLoaderType: IMaterialLoaderType) : LoadImpl(mediationSpace, placement, materialLoaderType) {

    override fun requestMediation(context: Context, count: Int) {
        // Unlike the native and strip loads, a placement that is not a number ends the request
        // here. A failure is reported before the SDK is ever called.
        val ksScenePlacement = try {
            mPlacement.toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            onLoadFailed(com.game.matrix_moneyball.StringDecoder.decode(""))
            return
        }

        // No adNum is set, so the count argument has no effect on this request.
        val ksScene = KsScene.Builder(ksScenePlacement).build()
        KsAdSDK.getLoadManager().loadRewardVideoAd(ksScene, object : KsLoadManager.RewardVideoAdListener {
            override fun onError(errCode: Int, s: String) {
                onLoadFailed(errCode, s)
            }

            // Nothing happens here; the result arrives in onRewardVideoAdLoad.
            override fun onRequestResult(count: Int) {
            }

            // Only the first ad of the list becomes a material. A null or empty list fails.
            override fun onRewardVideoAdLoad(adResult: List<KsRewardVideoAd>?) {
                if (adResult == null || adResult.isEmpty()) {
                    onLoadFailed(com.game.matrix_moneyball.StringDecoder.decode(""))
                    return
                }
                val material = KsRewardVideoMaterial(adResult[0])
                onLoadSucceed(material)
            }
        })
    }

    override fun getSSPId(): Int {
        return 109
    }
}
