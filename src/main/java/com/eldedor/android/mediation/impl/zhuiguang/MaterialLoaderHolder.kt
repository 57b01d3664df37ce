/*
 * Lazily builds one embedded-type loader type from the first platform passed in. Every later call
 * returns that same instance.
 */
package com.eldedor.android.mediation.impl.zhuiguang

import com.game.matrix_moneyball.StringDecoder
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.IPlatform
import com.eldedor.android.mediation.sdk.MediationManager

object MaterialLoaderHolder {
    private var loaderType: IMaterialLoaderType? = null

    /**
     * Later calls ignore their platform argument and return the instance built on the first call.
     */
    fun getLoaderType(platform: IPlatform): IMaterialLoaderType {
        if (loaderType == null) {
            loaderType = ZGMaterialLoaderType(
                platform,
                platform,
                StringDecoder.decode(""), MediationManager.TYPE_EMBEDDED
            )
        }
        return loaderType!!
    }
}
