/*
 * Lazily creates and caches one loader type per ad format. Each type is tied to a mediation type
 * constant, and its createLoadImpl builds the matching Baidu loader. A cached instance is made on
 * the first call and returned on later calls whatever platform is passed, so the platform from the
 * first call is the one kept. BDPlatform calls these factories each time it lists its supported
 * types.
 */
package com.eldedor.android.mediation.impl.bd;

import com.game.matrix_moneyball.StringDecoder;
import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.BaseMaterialLoaderType;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.sdk.MediationManager;

class BDMaterialLoaderTypes {
    /**
     * Each field stays null until its factory method first runs and is then reused for the rest of
     * the process.
     */
    private static IMaterialLoaderType embeddedFeedType;
    private static IMaterialLoaderType embeddedType;
    private static IMaterialLoaderType incentiveType;
    private static IMaterialLoaderType popupType;
    private static IMaterialLoaderType splashType;
    private static IMaterialLoaderType stripType;

    /**
     * The class has only static members and is package-private.
     */
    BDMaterialLoaderTypes() {
    }

    /**
     * Only the strip loader uses the stripSize argument; the other loaders ignore it.
     */
    static IMaterialLoaderType stripLoaderType(final IPlatform platform) {
        if (stripType == null) {
            stripType = new BaseMaterialLoaderType(platform, StringDecoder.decode(""), MediationManager.TYPE_STRIP) {
                public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                    return new BaiduBannerLoader(mediationSpace, placement, stripSize, this);
                }
            };
        }
        return stripType;
    }

    /**
     * Popup requests are served by BDPopupLoadImpl.
     */
    static IMaterialLoaderType popupLoaderType(final IPlatform platform) {
        if (popupType == null) {
            popupType = new BaseMaterialLoaderType(platform, StringDecoder.decode(""), MediationManager.TYPE_POPUP) {
                public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                    return new BDPopupLoadImpl(mediationSpace, placement, this);
                }
            };
        }
        return popupType;
    }

    static IMaterialLoaderType embeddedLoaderType(final IPlatform platform) {
        if (embeddedType == null) {
            embeddedType = new BaseMaterialLoaderType(platform, StringDecoder.decode(""), MediationManager.TYPE_EMBEDDED) {
                public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                    return new BDEmbeddedLoadImpl(mediationSpace, placement, this);
                }
            };
        }
        return embeddedType;
    }

    /**
     * Uses TYPE_EMBEDDED like embeddedLoaderType but is a separate cached instance that creates
     * feed loaders, so two embedded loader types exist.
     */
    static IMaterialLoaderType embeddedFeedLoaderType(final IPlatform platform) {
        if (embeddedFeedType == null) {
            embeddedFeedType = new BaseMaterialLoaderType(platform, StringDecoder.decode(""), MediationManager.TYPE_EMBEDDED) {
                public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                    return new BDFeedLoadImpl(mediationSpace, placement, this);
                }
            };
        }
        return embeddedFeedType;
    }

    /**
     * Incentive requests are served by BDIncentiveLoadImpl.
     */
    static IMaterialLoaderType incentiveLoaderType(final IPlatform platform) {
        if (incentiveType == null) {
            incentiveType = new BaseMaterialLoaderType(platform, StringDecoder.decode(""), MediationManager.TYPE_INCENTIVE) {
                public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                    return new BDIncentiveLoadImpl(mediationSpace, placement, this);
                }
            };
        }
        return incentiveType;
    }

    /**
     * Splash requests are served by BDSplashLoadImpl.
     */
    static IMaterialLoaderType splashLoaderType(final IPlatform platform) {
        if (splashType == null) {
            splashType = new BaseMaterialLoaderType(platform, StringDecoder.decode(""), MediationManager.TYPE_SPLASH) {
                public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                    return new BDSplashLoadImpl(mediationSpace, placement, this);
                }
            };
        }
        return splashType;
    }
}
