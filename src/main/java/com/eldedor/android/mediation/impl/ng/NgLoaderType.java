package com.eldedor.android.mediation.impl.ng;

import com.eldedor.android.mediation.impl.BaseMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;

/**
 * A Naga loader type; each kind makes its own LoadImpl.
 */
abstract class NgLoaderType extends BaseMaterialLoaderType {
    NgLoaderType(IPlatform platform, String name, int type) {
        super(platform, name, type);
    }
}
