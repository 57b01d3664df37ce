package com.eldedor.android.mediation.impl.ks

import com.game.matrix_moneyball.StringDecoder
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.IPlatform

object KsLoaderFactory {
    private var nativeLoader: IMaterialLoaderType? = null
    private var stripLoader: IMaterialLoaderType? = null
    private var fullScreenVideoLoader: IMaterialLoaderType? = null
    private var rewardVideoLoader: IMaterialLoaderType? = null
    private var splashLoader: IMaterialLoaderType? = null

    fun getNativeLoader(platform: IPlatform): IMaterialLoaderType {
        if (nativeLoader == null) {
            val name: String = StringDecoder.decode("")
            nativeLoader = KsNativeLoaderType(platform, platform, name, 1)
        }
        return nativeLoader!!
    }

    fun getStripLoader(platform: IPlatform): IMaterialLoaderType {
        if (stripLoader == null) {
            val name: String = StringDecoder.decode("")
            stripLoader = KsStripLoaderType(platform, platform, name, 3)
        }
        return stripLoader!!
    }

    fun getFullScreenVideoLoader(platform: IPlatform): IMaterialLoaderType {
        if (fullScreenVideoLoader == null) {
            val name: String = StringDecoder.decode("")
            fullScreenVideoLoader = KsFullScreenVideoLoaderType(
                platform, platform, name,
                2
            )
        }
        return fullScreenVideoLoader!!
    }

    fun getRewardVideoLoader(platform: IPlatform): IMaterialLoaderType {
        if (rewardVideoLoader == null) {
            val name: String = StringDecoder.decode("")
            rewardVideoLoader = KsRewardVideoLoaderType(platform, platform, name, 4)
        }
        return rewardVideoLoader!!
    }

    fun getSplashLoader(platform: IPlatform): IMaterialLoaderType {
        if (splashLoader == null) {
            val name = StringDecoder.decode("")
            splashLoader = KsSplashLoaderType(
                platform, platform, name,
                6
            )
        }
        return splashLoader!!
    }
}
