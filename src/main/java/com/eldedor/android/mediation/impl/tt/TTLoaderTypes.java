/*
 * Builds the loader types that link Pangle to the mediation, one per ad kind. Each is created on
 * its first request and then cached in a static field. Draw feed, interaction popup and
 * full-screen popup types create their matching LoadImpl. The embedded, incentive, splash and
 * strip types come from withoutLoad. A cached type keeps the platform passed on the first call,
 * and later calls get that same instance whatever platform they pass.
 */
package com.eldedor.android.mediation.impl.tt;

import com.game.matrix_moneyball.StringDecoder;
import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.BaseMaterialLoaderType;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.sdk.MediationManager;

/**
 * Pangle's loader types. Draw feed, interaction (express) popup and full-screen video popup
 * load; the other kinds have no load here, and the SDK this app is built with serves none of them:
 * their loader types make no LoadImpl, so the mediation leaves such a source out.
 */
class TTLoaderTypes {
    /**
     * Each field is set on the first call of the method with the same name and is never reset.
     */
    private static IMaterialLoaderType drawFeedType;
    private static IMaterialLoaderType embeddedFeedType;
    private static IMaterialLoaderType embeddedExpressType;
    private static IMaterialLoaderType incentiveVideoType;
    private static IMaterialLoaderType popupInteractionType;
    private static IMaterialLoaderType popupFullScreenType;
    private static IMaterialLoaderType splashType;
    private static IMaterialLoaderType stripBannerType;
    private static IMaterialLoaderType stripExpressType;
    private static IMaterialLoaderType stripFeedType;

    static IMaterialLoaderType drawFeedType(IPlatform platform) {
        if (drawFeedType == null) {
            // The type is tagged TYPE_DRAW for the mediation and loads through TTDrawFeedLoad.
            drawFeedType = new BaseMaterialLoaderType(platform, StringDecoder.decode(""), MediationManager.TYPE_DRAW) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                    // stripSize is ignored here, as it is by every createLoadImpl in this class.
                    return new TTDrawFeedLoad(mediationSpace, placement, this);
                }
            };
        }
        return drawFeedType;
    }

    static IMaterialLoaderType popupInteractionType(IPlatform platform) {
        if (popupInteractionType == null) {
            // Both popup types carry TYPE_POPUP. Only the LoadImpl they create differs:
            // interaction express here, full-screen video below.
            popupInteractionType = new BaseMaterialLoaderType(platform, StringDecoder.decode(""), MediationManager.TYPE_POPUP) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                    return new TTInteractionExpressLoad(mediationSpace, placement, this);
                }
            };
        }
        return popupInteractionType;
    }

    static IMaterialLoaderType popupFullScreenType(IPlatform platform) {
        if (popupFullScreenType == null) {
            popupFullScreenType = new BaseMaterialLoaderType(platform, StringDecoder.decode(""), MediationManager.TYPE_POPUP) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                    // This load is TTFullScreenLoad, which makes the full-screen video popups.
                    return new TTFullScreenLoad(mediationSpace, placement, this);
                }
            };
        }
        return popupFullScreenType;
    }

    static IMaterialLoaderType embeddedFeedType(IPlatform platform) {
        if (embeddedFeedType == null) {
            // The feed and express embedded types share TYPE_EMBEDDED but are separate instances,
            // each cached in its own field.
            embeddedFeedType = withoutLoad(platform, MediationManager.TYPE_EMBEDDED);
        }
        return embeddedFeedType;
    }

    static IMaterialLoaderType embeddedExpressType(IPlatform platform) {
        if (embeddedExpressType == null) {
            embeddedExpressType = withoutLoad(platform, MediationManager.TYPE_EMBEDDED);
        }
        return embeddedExpressType;
    }

    static IMaterialLoaderType incentiveVideoType(IPlatform platform) {
        if (incentiveVideoType == null) {
            // Incentive video has its own TYPE_INCENTIVE but no load, like splash below.
            incentiveVideoType = withoutLoad(platform, MediationManager.TYPE_INCENTIVE);
        }
        return incentiveVideoType;
    }

    static IMaterialLoaderType splashType(IPlatform platform) {
        if (splashType == null) {
            splashType = withoutLoad(platform, MediationManager.TYPE_SPLASH);
        }
        return splashType;
    }

    static IMaterialLoaderType stripBannerType(IPlatform platform) {
        if (stripBannerType == null) {
            // The banner, express and feed strip types all carry TYPE_STRIP and differ only in
            // which field caches them.
            stripBannerType = withoutLoad(platform, MediationManager.TYPE_STRIP);
        }
        return stripBannerType;
    }

    static IMaterialLoaderType stripExpressType(IPlatform platform) {
        if (stripExpressType == null) {
            stripExpressType = withoutLoad(platform, MediationManager.TYPE_STRIP);
        }
        return stripExpressType;
    }

    static IMaterialLoaderType stripFeedType(IPlatform platform) {
        if (stripFeedType == null) {
            stripFeedType = withoutLoad(platform, MediationManager.TYPE_STRIP);
        }
        return stripFeedType;
    }

    /**
     * A loader type of a kind with no Pangle load in this app: it refuses to make a LoadImpl.
     */
    private static IMaterialLoaderType withoutLoad(IPlatform platform, final int type) {
        // Each call builds a new type. Every caller caches the result, so at most one such type is
        // built per kind.
        return new BaseMaterialLoaderType(platform, StringDecoder.decode(""), type) {
            @Override
            public LoadImpl createLoadImpl(int mediationSpace, String placement, StripSize stripSize) {
                // The message carries the numeric type. For a splash type it reads "no Pangle load
                // for material type" followed by the value of TYPE_SPLASH.
                throw new UnsupportedOperationException("no Pangle load for material type " + type);
            }
        };
    }
}
