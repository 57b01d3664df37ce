/*
 * Turns loaded Baidu ad objects into tracking Adm records. getAdm picks a builder by the runtime
 * type of the ad (native response, splash, reward video or interstitial) and returns null for any
 * other object. Each builder passes the ad to a parser class that the host supplies, found through
 * reflection. The parsed result becomes the record's ext payload and is also searched for the app
 * package when the ad has none. Parsing and package lookup turn every failure into null, so a
 * record is still built when parsing fails.
 */
package com.eldedor.android.mediation.impl.bd;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.game.matrix_moneyball.StringDecoder;
import com.eldedor.android.mediation.tracking.Adm;
import com.eldedor.android.mediation.tracking.IAdmUtils;

import java.lang.reflect.Method;

import org.json.JSONArray;

public class BDAdmUtils implements IAdmUtils {
    /**
     * Native responses carry their own title, description, icon, image and package, so only the
     * package falls back to parsed data; download ads get conversion type 2 and all others 0.
     */
    private Adm nativeAdm(NativeResponse res) {
        String appPackage;
        Object parsedAdm = parseAdm(res);
        String responsePackage = res.getAppPackage();
        Adm.Builder adm = new Adm.Builder().format(StringDecoder.decode("")).title(res.getTitle()).description(res.getDesc()).icon(res.getIconUrl()).image(res.getImageUrl()).convType(res.isDownloadApp() ? 2 : 0);
        // The response's own package wins, and the parsed data is searched only when it is null;
        // an empty string is kept as it is.
        appPackage = responsePackage == null ? extractAppPackage(parsedAdm) : responsePackage;
        return adm.app(appPackage).ext(parsedAdm).build();
    }

    // Parses the ad through the parser class supplied by the host; any failure yields null.
    protected static Object parseAdm(Object toParse) {
        // The parser class needs a public no-argument constructor; before initialize has set
        // platformUniform, the failing call is caught here and null is returned.
        Class<?> clazz;
        Object htmlParser;
        try {
            clazz = BDPlatform.platformUniform.getAdmParserClass();
            if (clazz == null) {
                return null;
            }
            htmlParser = clazz.getConstructor().newInstance();
        } catch (Throwable th) {
            return null;
        }
        String methodName = StringDecoder.decode("");
        try {
            // getDeclaredMethod finds only a method declared directly on the parser class with a
            // single Object parameter, not an inherited one, and any exception thrown by the parse
            // call also comes back as null.
            Method parseMethod = clazz.getDeclaredMethod(methodName, Object.class);
            return parseMethod.invoke(htmlParser, toParse);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Searches a JSONArray of objects in two passes: first a direct string field on each element,
     * then the first entry of a nested array field; the first non-empty value wins. Input that is
     * not a JSONArray, or has no match, gives null, and elements that are not objects are skipped
     * through the caught exception.
     */
    protected static String extractAppPackage(Object obj) {
        String appPackage;
        if (obj instanceof JSONArray) {
            JSONArray htmlExts = (JSONArray) obj;
            int i;
            for (i = 0; i < htmlExts.length(); i++) {
                try {
                    appPackage = htmlExts.getJSONObject(i).optString(StringDecoder.decode(""));
                    if (appPackage != null && appPackage.length() > 0) {
                        return appPackage;
                    }
                } catch (Exception e) {
                }
            }
            // The second pass runs only when no element has a non-empty direct value, so a direct
            // value on a later element beats a nested one on an earlier element.
            for (i = 0; i < htmlExts.length(); i++) {
                try {
                    JSONArray htmlAssets = htmlExts.getJSONObject(i).optJSONArray(StringDecoder.decode(""));
                    if (htmlAssets != null && htmlAssets.length() > 0) {
                        // getString throws when the field is missing, and the catch moves on to
                        // the next element.
                        appPackage = htmlAssets.getJSONObject(0).getString(StringDecoder.decode(""));
                        if (appPackage != null && appPackage.length() > 0) {
                            return appPackage;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * The first matching type decides which builder runs.
     */
    public Adm getAdm(Object obj) {
        if (obj instanceof NativeResponse) {
            return nativeAdm((NativeResponse) obj);
        }
        if (obj instanceof SplashAd) {
            return splashAdm((SplashAd) obj);
        }
        if (obj instanceof RewardVideoAd) {
            return rewardVideoAdm((RewardVideoAd) obj);
        }
        return obj instanceof InterstitialAd ? interstitialAdm((InterstitialAd) obj) : null;
    }

    /**
     * Splash, interstitial and reward video ads give no fields of their own here, so the package
     * and ext come from parsed data only and the conversion type is always 0.
     */
    private Adm splashAdm(SplashAd ad) {
        Object parsedAdm = parseAdm(ad);
        return new Adm.Builder().format(StringDecoder.decode("")).convType(extractConvType(parsedAdm)).app(extractAppPackage(parsedAdm)).ext(parsedAdm).build();
    }

    private Adm interstitialAdm(InterstitialAd ad) {
        Object parsedAdm = parseAdm(ad);
        return new Adm.Builder().format(StringDecoder.decode("")).convType(extractConvType(parsedAdm)).app(extractAppPackage(parsedAdm)).ext(parsedAdm).build();
    }

    private Adm rewardVideoAdm(RewardVideoAd ad) {
        Object parsedAdm = parseAdm(ad);
        return new Adm.Builder().format(StringDecoder.decode("")).convType(extractConvType(parsedAdm)).app(extractAppPackage(parsedAdm)).ext(parsedAdm).build();
    }

    // The conversion type is not derived from the parsed ad data.
    private static int extractConvType(Object ext) {
        return 0;
    }
}
