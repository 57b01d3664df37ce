/*
 * Shows a loaded splash ad by getting a Fragment from the SDK and adding it into the caller's
 * container. Each SDK callback forwards to the optional ISplashListener, and clicks and show start
 * also reach the base class hooks. Any failed precondition reports onError and returns without
 * showing: a non-FragmentActivity, a null fragment, or a container id that cannot be found in the
 * activity.
 */
package com.eldedor.android.mediation.impl.ks

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.game.matrix_moneyball.StringDecoder
import com.kwad.sdk.api.KsSplashScreenAd
import com.eldedor.android.mediation.api.ISplashListener
import com.eldedor.android.mediation.impl.SplashMaterialImpl

class KsSplashMaterialImpl(private val splashAd: KsSplashScreenAd) : SplashMaterialImpl() {
    override fun destroy() {
    }

    override fun showSplash(activity: Activity, adContainer: ViewGroup, splashListener: ISplashListener?) {
        // The fragment needs a supportFragmentManager, which only FragmentActivity provides.
        if (activity !is FragmentActivity) {
            val log: String = activity.toString() + StringDecoder.decode("")
            Log.e(StringDecoder.decode(""), log)
            splashListener?.onError()
            return
        }
        val fragment: Fragment? = splashAd.getFragment(object : KsSplashScreenAd.SplashScreenAdInteractionListener {
            override fun onAdClicked() {
                onClick()
                splashListener?.onClick()
            }

            override fun onAdShowError(code: Int, msg: String?) {
                splashListener?.onError()
            }

            override fun onAdShowStart() {
                onSSPShown()
                splashListener?.onPresent()
            }

            // A natural end and a skip both end up as onSkipOrFinish, so the listener cannot tell
            // them apart.
            override fun onAdShowEnd() {
                splashListener?.onSkipOrFinish()

            }

            override fun onSkippedAd() {
                splashListener?.onSkipOrFinish()
            }

        })
        if (fragment == null) {
            splashListener?.onError()
            return
        }
        // The container id is looked up in the activity because the transaction below adds the
        // fragment by id. A container outside this activity's hierarchy could not receive it.
        if (activity.findViewById<View>(adContainer.id) == null) {
            splashListener?.onError()
            return
        }
        val fm = activity.supportFragmentManager
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, where commit would throw.
        fm.beginTransaction().add(adContainer.id, fragment).commitAllowingStateLoss()
    }

    override fun getMaterialType(): Int {
        return 84
    }
}
