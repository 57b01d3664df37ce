/*
 * Builds an Adm record from an ng Ad. The ad's raw string serves both as the extension and as the
 * source of the app name, and any other object gives null.
 */
package com.eldedor.android.mediation.impl.ng;

import androidx.annotation.Nullable;

import com.convergemob.naga.ads.Ad;
import com.eldedor.android.mediation.tracking.Adm;
import com.eldedor.android.mediation.tracking.IAdmUtils;

import org.json.JSONObject;

public class NgAdmUtils implements IAdmUtils {

    @Nullable
    @Override
    public Adm getAdm(Object ad) {
        if (ad instanceof Ad) {
            Ad ngAd = (Ad) ad;
            String raw = ngAd.getRaw();
            return new Adm.Builder()
                    .format(com.game.matrix_moneyball.StringDecoder.decode(""))
                    .convType(extractConvType(raw))
                    .app(parseAppName(raw))
                    .ext(raw)
                    .build();
        }
        return null;
    }

    private static int extractConvType(Object adm) {
        return 0;
    }

    /**
     * Reads one nested object and then a string inside it. Invalid JSON, or a nested object that
     * is absent, ends in a caught exception and a null name.
     */
    private static String parseAppName(String adm) {
        try {
            return new JSONObject(adm).optJSONObject(com.game.matrix_moneyball.StringDecoder.decode("")).optString(com.game.matrix_moneyball.StringDecoder.decode(""));
        } catch (Exception e) {
            return null;
        }
    }

}
