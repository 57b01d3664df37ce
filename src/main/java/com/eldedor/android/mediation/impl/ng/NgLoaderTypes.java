package com.eldedor.android.mediation.impl.ng;

import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.LoadImpl;

public class NgLoaderTypes {

    private static IMaterialLoaderType embeddedType;
    private static IMaterialLoaderType popupType;
    private static IMaterialLoaderType stripType;
    private static IMaterialLoaderType splashType;
    private static IMaterialLoaderType incentiveType;

    static IMaterialLoaderType embeddedType(IPlatform platform) {
        if (embeddedType == null) {
            embeddedType = new NgLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), 1) {
                @Override
                public LoadImpl createLoadImpl(int mediationChannelId, String mediationSpaceId, StripSize stripSize) {
                    return new NgEmbeddedLoadImpl(mediationChannelId, mediationSpaceId, this);
                }
            };
        }
        return embeddedType;
    }


    static IMaterialLoaderType incentiveType(IPlatform platform) {
        if (incentiveType == null) {
            incentiveType = new NgLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), 4) {
                @Override
                public LoadImpl createLoadImpl(int mediationChannelId, String mediationSpaceId, StripSize stripSize) {
                    return new NgIncentiveLoadImpl(mediationChannelId, mediationSpaceId, this);
                }
            };
        }
        return incentiveType;
    }

    static IMaterialLoaderType splashType(IPlatform platform) {
        if (splashType == null) {
            splashType = new NgLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), 6) {
                @Override
                public LoadImpl createLoadImpl(int mediationChannelId, String mediationSpaceId, StripSize stripSize) {
                    return new NgSplashLoadImpl(mediationChannelId, mediationSpaceId, this);
                }
            };
        }
        return splashType;
    }

    static IMaterialLoaderType popupType(IPlatform platform) {
        if (popupType == null) {
            popupType = new NgLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), 2) {
                @Override
                public LoadImpl createLoadImpl(int mediationChannelId, String mediationSpaceId, StripSize stripSize) {
                    return new NgPopupLoadImpl(mediationChannelId, mediationSpaceId, this);
                }
            };
        }
        return popupType;
    }

    static IMaterialLoaderType stripType(IPlatform platform) {
        if (stripType == null) {
            stripType = new NgLoaderType(platform, com.game.matrix_moneyball.StringDecoder.decode(""), 3) {
                @Override
                public LoadImpl createLoadImpl(int mediationChannelId, String mediationSpaceId, StripSize stripSize) {
                    return new NgStripLoadImpl(mediationChannelId, mediationSpaceId, stripSize, this);
                }
            };
        }
        return stripType;
    }


}
