/*
 * Requests Kuaishou feed ads for a strip slot and wraps each KsFeedAd in a KsFeedMaterial. The
 * strip size goes only to the StripLoadImpl base. The scene sent to the SDK carries just the
 * placement and count.
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Context
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.eldedor.android.mediation.api.StripSize
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.StripLoadImpl

class KsStripLoadImpl(mediationSpace: Int, placement: String, stripSize: StripSize?, materialLoaderType: IMaterialLoaderType) : StripLoadImpl(mediationSpace, placement, stripSize, materialLoaderType) {

    override fun requestMediation(context: Context?, count: Int) {
        // If the placement text is not a number, 0 is used as the position id and the request
        // still goes to the SDK.
        val ksSdkPlacement = try {
            mPlacement.toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0L
        }
        val ksScene = KsScene.Builder(ksSdkPlacement)
                .adNum(count)
                .build()

        KsAdSDK.getLoadManager().loadFeedAd(ksScene, object : KsLoadManager.FeedAdListener {
            override fun onError(errCode: Int, s: String?) {
                onLoadFailed(errCode, s)
            }

            override fun onFeedAdLoad(adResult: List<KsFeedAd>?) {
                // A null or an empty result both end as a failure, and no material is made.
                if (adResult == null || adResult.isEmpty()) {
                    onLoadFailed(com.game.matrix_moneyball.StringDecoder.decode(""))
                    return
                }
                val materials = adResult.map { item ->
                    KsFeedMaterial(item).apply {
                        // Each material is stamped with the batch size, e.g. 2 for a batch of two,
                        // not its position.
                        sequence = adResult.size
                    }
                }
                onLoadSucceed(materials)
            }

        })
    }

    override fun getSSPId(): Int {
        return 109
    }
}
