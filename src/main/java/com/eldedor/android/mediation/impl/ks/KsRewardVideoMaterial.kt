/*
 * Wraps a kwad SDK reward video ad as an incentive material. The init block registers one listener
 * that turns playback events into base-class callbacks and tracking. That listener remembers
 * whether a reward was granted, so a dismissal is reported only for an unrewarded close. show
 * looks for an activity to display in: first the given context, then the platform's current
 * activity, and finally a relay activity started in a new task.
 */
package com.eldedor.android.mediation.impl.ks

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.kwad.sdk.api.KsRewardVideoAd
import com.eldedor.android.mediation.api.Repository
import com.eldedor.android.mediation.impl.IncentiveMaterialImpl

class KsRewardVideoMaterial(private val rewardVideoAd: KsRewardVideoAd) : IncentiveMaterialImpl() {

    override fun getMaterialType(): Int {
        return 80
    }

    override fun getPkgName(): String? {
        // The package name comes from the ad's parsed adm data. It is null when no adm object is
        // obtained.
        val adm = KsAdmUtils().getAdm(rewardVideoAd)
        return adm?.app
    }

    init {
        rewardVideoAd.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {

            // Set by onRewardVerify and read when the page is dismissed. It is never reset, so it
            // covers the whole life of this one listener.
            private var rewarded: Boolean = false

            override fun onAdClicked() {
                onClick()
                KSPlatform.platformUniform.trackAdClick(this@KsRewardVideoMaterial)
                // Besides the platform click tracking, each click is also reported through
                // trackAppAd, along with this material's placement fields and the parsed adm
                // object.
                Repository.getZGApi()?.trackAppAd(materialSpace, configId, sspId, placement, outerGroupIndex, innerGroupIndex, null, null, KsAdmUtils.parseAdmObject(rewardVideoAd), null, true, updatedEcpm)
            }

            // If the page closes before onRewardVerify, onDismiss fires and then onClose. After a
            // reward, only onClose fires.
            override fun onPageDismiss() {
                if (!rewarded) {
                    onDismiss()
                }
                onClose()
            }

            override fun onRewardVerify() {
                rewarded = true
                // The reward is reported with a fixed zero amount; nothing about the reward is
                // read from the SDK.
                onRewarded(0f, "")
            }

            override fun onVideoPlayEnd() {
                onVideoComplete()
            }

            override fun onVideoPlayStart() {
                onSSPShown()
                KSPlatform.platformUniform.trackAdExpose(rewardVideoAd, this@KsRewardVideoMaterial)
            }

            override fun onVideoPlayError(code: Int, extra: Int) {
            }

        })

    }

    override fun destroy() {
    }

    override fun show(context: Context): Boolean {
        if (context is Activity) {
            rewardVideoAd.showRewardVideoAd(context, null)
        } else {
            KSPlatform.platformUniform.activityContext?.let {
                rewardVideoAd.showRewardVideoAd(it, null)
            } ?: run {
                // The ad is handed over through setAd before the intent starts.
                // FLAG_ACTIVITY_NEW_TASK is required because context is not an Activity in this
                // branch.
                KSRelayIncentivePopupActivity.setAd(rewardVideoAd)
                val intent = Intent(context, KSRelayIncentivePopupActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
        return true
    }
}
