/*
 * Holds one lazily created loader type per ad format. Each getter, on its first call, builds a
 * BaseMaterialLoaderType from the given platform, a decoded name and a MediationManager type
 * constant, and caches it in a static field. Each later call returns the cached object and ignores
 * the platform argument. Each cached type's createLoadImpl returns the matching LoadImpl and
 * passes itself as the loader type; the strip size argument is never passed on.
 */
package com.eldedor.android.mediation.impl.tc;

import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.BaseMaterialLoaderType;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.sdk.MediationManager;

class TencentLoaderTypes {

    /**
     * Each static field caches one getter's result and stays null until that getter is first
     * called.
     */
    private static IMaterialLoaderType nativeExpressType;
    private static IMaterialLoaderType nativeExpress2Type;
    private static IMaterialLoaderType interstitialType;
    private static IMaterialLoaderType nativeUnifiedType;
    private static IMaterialLoaderType rewardVideoType;

    private static IMaterialLoaderType splashType;
    private static IMaterialLoaderType bannerType;
    private static IMaterialLoaderType feedType;

    static IMaterialLoaderType getBannerLoaderType(IPlatform platform) {
        // Created on first use as a strip type that produces BannerLoadImpl loaders.
        if (bannerType == null) {
            bannerType = new BaseMaterialLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), MediationManager.TYPE_STRIP) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placementId, StripSize strip) {
                    // Passing this ties every loader back to the cached type that created it.
                    return new BannerLoadImpl(mediationSpace, placementId, this);
                }
            };
        }
        return bannerType;
    }

    static IMaterialLoaderType getInterstitialLoaderType(IPlatform platform) {
        // Built as a popup type whose loaders are InterstitialLoadImpl.
        if (interstitialType == null) {
            interstitialType = new BaseMaterialLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), MediationManager.TYPE_POPUP) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placementId, StripSize strip) {
                    return new InterstitialLoadImpl(mediationSpace, placementId, this);
                }
            };
        }
        return interstitialType;
    }

    static IMaterialLoaderType getNativeExpress2LoaderType(IPlatform platform) {
        // Built as a strip type whose loaders are NativeExpress2LoadImpl.
        if (nativeExpress2Type == null) {
            nativeExpress2Type = new BaseMaterialLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), MediationManager.TYPE_STRIP) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placementId, StripSize strip) {
                    return new NativeExpress2LoadImpl(mediationSpace, placementId, this);
                }
            };
        }
        return nativeExpress2Type;
    }

    static IMaterialLoaderType getNativeExpressLoaderType(IPlatform platform) {
        // Built as a strip type whose loaders are NativeExpressLoadImpl, next to the
        // second-generation express type above.
        if (nativeExpressType == null) {
            nativeExpressType = new BaseMaterialLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), MediationManager.TYPE_STRIP) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placementId, StripSize strip) {
                    return new NativeExpressLoadImpl(mediationSpace, placementId, this);
                }
            };
        }
        return nativeExpressType;
    }

    static IMaterialLoaderType getNativeUnifiedLoaderType(IPlatform platform) {
        // Built as an embedded type; it is the only getter here that uses TYPE_EMBEDDED.
        if (nativeUnifiedType == null) {
            nativeUnifiedType = new BaseMaterialLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), MediationManager.TYPE_EMBEDDED) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placementId, StripSize strip) {
                    return new NativeUnifiedLoadImpl(mediationSpace, placementId, this);
                }
            };
        }
        return nativeUnifiedType;
    }

    static IMaterialLoaderType getRewardVideoLoaderType(IPlatform platform) {
        // Built as an incentive type whose loaders are RewardVideoLoadImpl.
        if (rewardVideoType == null) {
            rewardVideoType = new BaseMaterialLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), MediationManager.TYPE_INCENTIVE) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placementId, StripSize strip) {
                    return new RewardVideoLoadImpl(mediationSpace, placementId, this);
                }
            };
        }
        return rewardVideoType;
    }

    static IMaterialLoaderType getSplashLoaderType(IPlatform platform) {
        // Built as a splash type whose loaders are SplashLoadImpl.
        if (splashType == null) {
            splashType = new BaseMaterialLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), MediationManager.TYPE_SPLASH) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placementId, StripSize strip) {
                    return new SplashLoadImpl(mediationSpace, placementId, this);
                }
            };
        }
        return splashType;
    }

    static IMaterialLoaderType getFeedLoaderType(IPlatform platform) {
        if (feedType == null) {
            // Built with TYPE_POPUP, the same type constant as the interstitial type, but its
            // loaders are FeedLoadImpl.
            feedType = new BaseMaterialLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), MediationManager.TYPE_POPUP) {
                @Override
                public LoadImpl createLoadImpl(int mediationSpace, String placementId, StripSize strip) {
                    return new FeedLoadImpl(mediationSpace, placementId, this);
                }
            };
        }
        return feedType;
    }
}
