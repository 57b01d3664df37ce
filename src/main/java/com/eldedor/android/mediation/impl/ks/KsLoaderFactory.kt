/*
 * Holds one lazily created loader type for each of five ad formats, each bound to a
 * MediationManager type constant. Each getter builds its loader type on the first call and returns
 * the same instance on every later call. The platform from the first call is kept, and platforms
 * passed on later calls are ignored. Nothing is synchronized, so two threads calling a getter for
 * the first time at once could each build an instance.
 */
package com.eldedor.android.mediation.impl.ks

import com.game.matrix_moneyball.StringDecoder
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.IPlatform
import com.eldedor.android.mediation.sdk.MediationManager

object KsLoaderFactory {
    /**
     * Each field stays null until its getter first runs and is never reset.
     */
    private var embeddedLoaderType: IMaterialLoaderType? = null
    private var stripLoaderType: IMaterialLoaderType? = null
    private var popupLoaderType: IMaterialLoaderType? = null
    private var incentiveLoaderType: IMaterialLoaderType? = null
    private var splashLoaderType: IMaterialLoaderType? = null

    fun getEmbeddedLoaderType(platform: IPlatform): IMaterialLoaderType {
        if (embeddedLoaderType == null) {
            val name: String = StringDecoder.decode("")
            // The same platform is passed as both the first and second constructor arguments.
            embeddedLoaderType = KsNativeLoaderType(platform, platform, name, MediationManager.TYPE_EMBEDDED)
        }
        // The null check above always assigns first, so this assertion cannot throw unless another
        // thread clears the field, and no code does.
        return embeddedLoaderType!!
    }

    fun getStripLoaderType(platform: IPlatform): IMaterialLoaderType {
        if (stripLoaderType == null) {
            val name: String = StringDecoder.decode("")
            stripLoaderType = KsStripLoaderType(platform, platform, name, MediationManager.TYPE_STRIP)
        }
        return stripLoaderType!!
    }

    fun getPopupLoaderType(platform: IPlatform): IMaterialLoaderType {
        if (popupLoaderType == null) {
            val name: String = StringDecoder.decode("")
            // Popup requests are served by full-screen video loading.
            popupLoaderType = KsFullScreenVideoLoaderType(
                platform, platform, name,
                MediationManager.TYPE_POPUP
            )
        }
        return popupLoaderType!!
    }

    fun getIncentiveLoaderType(platform: IPlatform): IMaterialLoaderType {
        if (incentiveLoaderType == null) {
            val name: String = StringDecoder.decode("")
            incentiveLoaderType = KsRewardVideoLoaderType(platform, platform, name, MediationManager.TYPE_INCENTIVE)
        }
        return incentiveLoaderType!!
    }

    fun getSplashLoaderType(platform: IPlatform): IMaterialLoaderType {
        if (splashLoaderType == null) {
            val name = StringDecoder.decode("")
            splashLoaderType = KsSplashLoaderType(
                platform, platform, name,
                MediationManager.TYPE_SPLASH
            )
        }
        return splashLoaderType!!
    }
}
