package com.daltedex.business;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.tool.account.AccountUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's entry to its ad business: the mediation facade, ad usage stats, and the account
 * token the ads are requested with.
 */
public final class bbase {
    private static volatile CarrackManager sCarrack;
    private static final Usage sUsage = new Usage();
    private static volatile String sToken;

    private bbase() {
    }

    /**
     * The mediation facade; the first call starts the mediation.
     */
    public static CarrackManager carrack() {
        if (sCarrack == null) {
            synchronized (bbase.class) {
                if (sCarrack == null) {
                    sCarrack = new CarrackManager(app());
                }
            }
        }
        return sCarrack;
    }

    public static Usage usage() {
        return sUsage;
    }

    /**
     * The token last handed in, else the account's.
     */
    public static String getToken() {
        String token = sToken;
        return TextUtils.isEmpty(token) ? AccountUtil.getAuthToken() : token;
    }

    public static void setToken(String token) {
        sToken = token;
    }

    public static Context app() {
        return BaseUtil.getAppContext();
    }

    /**
     * Ad clicks and closes, into the app's ad stats.
     */
    public static final class Usage {
        private static final String EVENT_TYPE = "ad_usage";

        private Usage() {
        }

        public void recordADClick(int tu, String token, Map<String, Object> extras) {
            record("click", tu, token, extras);
        }

        public void recordADClose(int tu, String token, Map<String, Object> extras) {
            record("close", tu, token, extras);
        }

        private static void record(String event, int tu, String token, Map<String, Object> extras) {
            Map<String, Object> map = new HashMap<>();
            if (extras != null) {
                map.putAll(extras);
            }
            map.put("event", event);
            map.put("tu", tu);
            if (token != null) {
                map.put("token", token);
            }
            StatRecorder.recordAD(EVENT_TYPE, map);
        }
    }
}
