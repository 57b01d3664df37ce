/*
 * Turns a reward video ad into an Adm tracking record. The raw ad goes to a parser class supplied
 * by the platform, which is called through reflection, and the parser's result becomes the Adm
 * extension. The app name is then read from that result when it is a JSON array or a string
 * holding one. Any other ad type gives null.
 */
package com.eldedor.android.mediation.impl.ks;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.eldedor.android.mediation.tracking.Adm;
import com.eldedor.android.mediation.tracking.IAdmUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class KsAdmUtils implements IAdmUtils {

    private static Adm buildAdm(KsRewardVideoAd ksRewardVideoAd) {
        Object parsed = parseAdmObject(ksRewardVideoAd);
        return new Adm.Builder()
                .format(com.game.matrix_moneyball.StringDecoder.decode(""))
                .convType(extractConvType(parsed))
                .app(extractAppName(parsed))
                .ext(parsed)
                .build();
    }

    /**
     * Returns null when the platform supplies no parser class, when the no-argument constructor
     * fails, or when the one-argument method call throws. Every Throwable is swallowed, so callers
     * only ever see either the parsed result or null.
     */
    protected static Object parseAdmObject(Object raw) {
        Object obj;
        Class<?> cls;
        try {
            cls = KSPlatform.platformUniform.getAdmParserClass();
            if (cls != null) {
                obj = cls.getConstructor(new Class[0]).newInstance(new Object[0]);
                try {
                    return cls.getDeclaredMethod(com.game.matrix_moneyball.StringDecoder.decode(""), new Class[]{Object.class}).invoke(obj, new Object[]{raw});
                } catch (Throwable th2) {
                }
            } else {
                return null;
            }
        } catch (Throwable th3) {
            return null;
        }
        return null;
    }

    @Nullable
    @Override
    public Adm getAdm(Object ad) {
        if (ad instanceof KsRewardVideoAd) {
            return buildAdm((KsRewardVideoAd) ad);
        }
        return null;
    }

    private static int extractConvType(Object adm) {
        return 0;
    }

    /**
     * Scans the array in order and returns the first non-empty name found in the first source
     * entry of an element. An element that lacks the expected keys throws inside the loop and is
     * skipped. An unparseable string, any other type, or a scan with no match gives null.
     */
    private static String extractAppName(Object adm) {
        JSONArray admArray = null;
        if (adm instanceof JSONArray) {
            admArray = (JSONArray) adm;
        } else if (adm instanceof String) {
            try {
                admArray = new JSONArray((String) adm);
            } catch (Exception e) {
            }
        }
        if (admArray != null) {
            for (int i = 0; i < admArray.length(); i++) {
                try {
                    JSONObject jsonObject = admArray.getJSONObject(i);
                    JSONArray sources = jsonObject.getJSONArray(com.game.matrix_moneyball.StringDecoder.decode(""));
                    if (sources != null && sources.length() > 0) {
                        String app = sources.getJSONObject(0).getJSONObject(com.game.matrix_moneyball.StringDecoder.decode("")).optString(com.game.matrix_moneyball.StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(app))
                            return app;
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

}
