/*
 * Supplies the embedded loader type whose loads are all handled by ZGLoader. Naming and type
 * handling stay with BaseMaterialLoaderType.
 */
package com.eldedor.android.mediation.impl.zhuiguang

import com.eldedor.android.mediation.api.StripSize
import com.eldedor.android.mediation.impl.BaseMaterialLoaderType
import com.eldedor.android.mediation.impl.IPlatform
import com.eldedor.android.mediation.impl.LoadImpl

class ZGMaterialLoaderType internal constructor(
    platform: IPlatform,
    basePlatform: IPlatform,
    name: String,
    type: Int
) : BaseMaterialLoaderType(basePlatform, name, type) {

    /**
     * The strip size is ignored, and each call builds a new ZGLoader bound to this type.
     */
    override fun createLoadImpl(mediationSpace: Int, placement: String, stripSize: StripSize?): LoadImpl {
        return ZGLoader(mediationSpace, placement, this)
    }
}
