package com.eldedor.android.mediation.impl.tc;

import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.game.matrix_moneyball.StringDecoder;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

/**
 * Reads the ad markup out of a GDT ad with the host's parser, for the ZG tracking.
 */
final class AdInfoExtractor {
    private AdInfoExtractor() {
    }

    /**
     * The parsed markup, or null when the host has no parser or it fails.
     */
    static Object extract(NativeExpressADData2 ad) {
        IPlatformUniform uniform = TCPlatform.uniform;
        Class<?> cls = uniform == null ? null : uniform.getAdmParserClass();
        if (cls == null) {
            return null;
        }
        try {
            Object parser = cls.getConstructor().newInstance();
            return cls.getDeclaredMethod(StringDecoder.decode(""), Object.class).invoke(parser, ad);
        } catch (Throwable t) {
            return null;
        }
    }
}
