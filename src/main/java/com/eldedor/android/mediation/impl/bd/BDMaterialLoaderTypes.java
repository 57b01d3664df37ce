package com.eldedor.android.mediation.impl.bd;

import com.game.matrix_moneyball.StringDecoder;
import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.BaseMaterialLoaderType;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.LoadImpl;

class BDMaterialLoaderTypes {
    private static IMaterialLoaderType embeddedFeedType;
    private static IMaterialLoaderType embeddedType;
    private static IMaterialLoaderType incentiveType;
    private static IMaterialLoaderType popupType;
    private static IMaterialLoaderType splashType;
    private static IMaterialLoaderType stripType;

    BDMaterialLoaderTypes() {
    }

    static IMaterialLoaderType stripLoaderType(final IPlatform iPlatform) {
        if (stripType == null) {
            stripType = new BaseMaterialLoaderType(iPlatform, StringDecoder.decode(""), 3) {
                public LoadImpl createLoadImpl(int i, String str, StripSize stripSize) {
                    return new BaiduBannerLoader(i, str, stripSize, this);
                }
            };
        }
        return stripType;
    }

    static IMaterialLoaderType popupLoaderType(final IPlatform iPlatform) {
        if (popupType == null) {
            popupType = new BaseMaterialLoaderType(iPlatform, StringDecoder.decode(""), 2) {
                public LoadImpl createLoadImpl(int i, String str, StripSize stripSize) {
                    return new BDPopupLoadImpl(i, str, this);
                }
            };
        }
        return popupType;
    }

    static IMaterialLoaderType embeddedLoaderType(final IPlatform iPlatform) {
        if (embeddedType == null) {
            embeddedType = new BaseMaterialLoaderType(iPlatform, StringDecoder.decode(""), 1) {
                public LoadImpl createLoadImpl(int i, String str, StripSize stripSize) {
                    return new BDEmbeddedLoadImpl(i, str, this);
                }
            };
        }
        return embeddedType;
    }

    static IMaterialLoaderType embeddedFeedLoaderType(final IPlatform iPlatform) {
        if (embeddedFeedType == null) {
            embeddedFeedType = new BaseMaterialLoaderType(iPlatform, StringDecoder.decode(""), 1) {
                public LoadImpl createLoadImpl(int i, String str, StripSize stripSize) {
                    return new BDFeedLoadImpl(i, str, this);
                }
            };
        }
        return embeddedFeedType;
    }

    static IMaterialLoaderType incentiveLoaderType(final IPlatform iPlatform) {
        if (incentiveType == null) {
            incentiveType = new BaseMaterialLoaderType(iPlatform, StringDecoder.decode(""), 4) {
                public LoadImpl createLoadImpl(int i, String str, StripSize stripSize) {
                    return new BDIncentiveLoadImpl(i, str, this);
                }
            };
        }
        return incentiveType;
    }

    static IMaterialLoaderType splashLoaderType(final IPlatform iPlatform) {
        if (splashType == null) {
            splashType = new BaseMaterialLoaderType(iPlatform, StringDecoder.decode(""), 6) {
                public LoadImpl createLoadImpl(int i, String str, StripSize stripSize) {
                    return new BDSplashLoadImpl(i, str, this);
                }
            };
        }
        return splashType;
    }
}
