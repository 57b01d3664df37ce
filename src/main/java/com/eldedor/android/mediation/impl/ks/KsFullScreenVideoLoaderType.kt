/*
 * Supplies the Kuaishou full-screen video loader type, which turns each request into a new
 * KsFullScreenVideoLoadImpl.
 */
package com.eldedor.android.mediation.impl.ks

import com.eldedor.android.mediation.api.StripSize
import com.eldedor.android.mediation.impl.IPlatform
import com.eldedor.android.mediation.impl.LoadImpl

class KsFullScreenVideoLoaderType(
    private val platform: IPlatform,
    loaderPlatform: IPlatform?,
    name: String?,
    loaderType: Int
) : KsMaterialLoaderType(loaderPlatform, name, loaderType) {
    override fun createLoadImpl(
        mediationSpace: Int,
        placementId: String,
        size: StripSize?
    ): LoadImpl {
        // The size argument is not passed on. The load gets only the space, the placement and this
        // loader type.
        return KsFullScreenVideoLoadImpl(mediationSpace, placementId, this)
    }
}
