package com.eldedor.android.mediation.impl.ks

import com.game.matrix_moneyball.StringDecoder
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.IPlatform

object KsLoaderFactory {
    private var embeddedLoaderType: IMaterialLoaderType? = null
    private var stripLoaderType: IMaterialLoaderType? = null
    private var popupLoaderType: IMaterialLoaderType? = null
    private var incentiveLoaderType: IMaterialLoaderType? = null
    private var splashLoaderType: IMaterialLoaderType? = null

    fun getEmbeddedLoaderType(platform: IPlatform): IMaterialLoaderType {
        if (embeddedLoaderType == null) {
            val name: String = StringDecoder.decode("")
            embeddedLoaderType = KsNativeLoaderType(platform, platform, name, 1)
        }
        return embeddedLoaderType!!
    }

    fun getStripLoaderType(platform: IPlatform): IMaterialLoaderType {
        if (stripLoaderType == null) {
            val name: String = StringDecoder.decode("")
            stripLoaderType = KsStripLoaderType(platform, platform, name, 3)
        }
        return stripLoaderType!!
    }

    fun getPopupLoaderType(platform: IPlatform): IMaterialLoaderType {
        if (popupLoaderType == null) {
            val name: String = StringDecoder.decode("")
            popupLoaderType = KsFullScreenVideoLoaderType(
                platform, platform, name,
                2
            )
        }
        return popupLoaderType!!
    }

    fun getIncentiveLoaderType(platform: IPlatform): IMaterialLoaderType {
        if (incentiveLoaderType == null) {
            val name: String = StringDecoder.decode("")
            incentiveLoaderType = KsRewardVideoLoaderType(platform, platform, name, 4)
        }
        return incentiveLoaderType!!
    }

    fun getSplashLoaderType(platform: IPlatform): IMaterialLoaderType {
        if (splashLoaderType == null) {
            val name = StringDecoder.decode("")
            splashLoaderType = KsSplashLoaderType(
                platform, platform, name,
                6
            )
        }
        return splashLoaderType!!
    }
}
