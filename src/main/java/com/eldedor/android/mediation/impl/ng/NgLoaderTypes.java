/*
 * Creates one loader type per ad format for the ng platform on first use and caches it. Each
 * getter builds an anonymous NgLoaderType, passing the platform, a decoded name and the matching
 * MediationManager type, and later calls return the cached instance. That instance's
 * createLoadImpl builds the LoadImpl for its format and passes the loader type itself as the
 * owner.
 */
package com.eldedor.android.mediation.impl.ng;

import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.sdk.MediationManager;

/**
 * The five static fields are the caches, one per format, and each stays null until its getter
 * first runs. No draw or notification type is built here, matching the null returns in NGPlatform.
 */
public class NgLoaderTypes {

    private static IMaterialLoaderType embeddedType;
    private static IMaterialLoaderType popupType;
    private static IMaterialLoaderType stripType;
    private static IMaterialLoaderType splashType;
    private static IMaterialLoaderType incentiveType;

    static IMaterialLoaderType embeddedType(IPlatform platform) {
        // The platform passed on the first call is the one kept. Platforms given on later calls
        // are ignored because the cached instance is returned.
        if (embeddedType == null) {
            embeddedType = new NgLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), MediationManager.TYPE_EMBEDDED) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                    return new NgEmbeddedLoadImpl(mediationSpace, placement, this);
                }
            };
        }
        return embeddedType;
    }


    static IMaterialLoaderType incentiveType(IPlatform platform) {
        if (incentiveType == null) {
            incentiveType = new NgLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), MediationManager.TYPE_INCENTIVE) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                    return new NgIncentiveLoadImpl(mediationSpace, placement, this);
                }
            };
        }
        return incentiveType;
    }

    static IMaterialLoaderType splashType(IPlatform platform) {
        if (splashType == null) {
            splashType = new NgLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), MediationManager.TYPE_SPLASH) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                    return new NgSplashLoadImpl(mediationSpace, placement, this);
                }
            };
        }
        return splashType;
    }

    static IMaterialLoaderType popupType(IPlatform platform) {
        if (popupType == null) {
            popupType = new NgLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), MediationManager.TYPE_POPUP) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                    return new NgPopupLoadImpl(mediationSpace, placement, this);
                }
            };
        }
        return popupType;
    }

    static IMaterialLoaderType stripType(IPlatform platform) {
        if (stripType == null) {
            stripType = new NgLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), MediationManager.TYPE_STRIP) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                    // Only the strip loader passes the strip size on to its LoadImpl. The
                    // embedded, incentive, splash and popup loaders ignore it.
                    return new NgStripLoadImpl(mediationSpace, placement, stripSize, this);
                }
            };
        }
        return stripType;
    }


}
