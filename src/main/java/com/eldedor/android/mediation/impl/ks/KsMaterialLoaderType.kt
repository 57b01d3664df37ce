package com.eldedor.android.mediation.impl.ks

import com.eldedor.android.mediation.impl.BaseMaterialLoaderType
import com.eldedor.android.mediation.impl.IPlatform

/**
 * A Kuaishou loader type: the platform, name and kind of material; each subclass makes its
 * LoadImpl.
 */
abstract class KsMaterialLoaderType(platform: IPlatform?, name: String?, type: Int) :
    BaseMaterialLoaderType(platform, name, type)
