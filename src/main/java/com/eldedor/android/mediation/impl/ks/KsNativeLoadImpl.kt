/*
 * Requests Kuaishou native ads and wraps each returned KsNativeAd in a KsNativeMaterial for the
 * LoadImpl base. requestMediation builds a scene from the placement and count, then hands it to
 * the SDK load manager. The listener ends every request in exactly one of onLoadFailed or
 * onLoadSucceed.
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Context
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsScene
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.LoadImpl

class KsNativeLoadImpl(mediationSpace: Int, placement: String, materialLoaderType: IMaterialLoaderType) : LoadImpl(mediationSpace, placement, materialLoaderType) {

    override fun requestMediation(context: Context?, count: Int) {

        // KsScene takes the position id as a Long. If the text does not parse, 0 is used and the
        // request still goes out.
        val placement = try {
            mPlacement.toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0L
        }

        // adNum carries count, the number of ads asked for in this one call.
        val scene = KsScene.Builder(placement)
                .adNum(count)
                .build()

        KsAdSDK.getLoadManager().loadNativeAd(scene, object : KsLoadManager.NativeAdListener {

            override fun onError(code: Int, msg: String?) {
                onLoadFailed(code, msg)
            }

            override fun onNativeAdLoad(ads: MutableList<KsNativeAd>?) {
                // A null list and an empty list both end as a failure.
                if (ads.isNullOrEmpty()) {
                    onLoadFailed(com.game.matrix_moneyball.StringDecoder.decode(""))
                } else {
                    val list = ads.map {
                        val material: EmbeddedMaterialImpl = KsNativeMaterial(it)
                        material.apply {
                            // Every material gets the batch size, not its own index. Three ads
                            // give three materials, each with sequence 3.
                            sequence = ads.size
                        }
                    }.toMutableList()
                    onLoadSucceed(list)
                }
            }
        })
    }

    override fun getSSPId(): Int {
        return 109
    }
}
