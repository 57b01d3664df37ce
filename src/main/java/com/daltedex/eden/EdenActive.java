package com.daltedex.eden;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.tool.account.AccountUtil;
import com.tool.account.Activator;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which pages are in the foreground, as the base activities report them from onResume
 * (activeIn) and onPause (activeOut), keyed by the activity's class name.
 *
 * Also the device activation: activate posts the device identifier to the activation server and
 * keeps the session cookie it answers with; getToken hands that cookie to a requirer. activate
 * blocks on the network, so callers run it off the main thread.
 */
public class EdenActive {
    private static final String TAG = "EdenActive";
    private static final String ACTIVATE_URL = "https://api.games.example/auth/activate";

    /**
     * The session cookie, "auth_token=<token>": from the last successful activate, or from
     * setToken after a login or logout. In memory only; null until one of them sets it.
     */
    private static volatile String sCookie;

    /**
     * Page name to SystemClock.elapsedRealtime() at its activeIn.
     */
    private static final Map<String, Long> sActivePages = new ConcurrentHashMap<>();

    /**
     * Marks the page active from now. Another activeIn for the same page restarts its time. A
     * null page is ignored.
     */
    public static void activeIn(String page) {
        if (page == null) {
            return;
        }
        sActivePages.put(page, SystemClock.elapsedRealtime());
    }

    /**
     * The page is no longer active. A page that was not active, or null, is ignored.
     */
    public static void activeOut(String page) {
        if (page == null) {
            return;
        }
        sActivePages.remove(page);
    }

    /**
     * Posts {"identifier","activate_type","channel"} to the activation server. A result_code of
     * 2000 with a cookie replaces the held cookie; any other answer, or no answer, leaves it as it
     * was.
     */
    public static void activate(ActivateType type, Context context) {
        String identifier = AccountUtil.getUserIdentifier();
        if (TextUtils.isEmpty(identifier)) {
            identifier = Activator.generateIdentifier();
        }
        try {
            JSONObject body = new JSONObject();
            body.put("identifier", identifier);
            body.put("activate_type", type.name().toLowerCase(Locale.US));
            body.put("channel", BaseUtil.getBasePackageInfo().channelCode);
            String response = NetHandler.postRequest(ACTIVATE_URL, body.toString());
            if (response == null) {
                TLog.e(TAG, "activate %s: no response", type);
                return;
            }
            JSONObject json = new JSONObject(response);
            String cookie = json.optString("cookie", "");
            if (json.optInt("result_code") == 2000 && !TextUtils.isEmpty(cookie)) {
                sCookie = cookie;
            } else {
                TLog.e(TAG, "activate %s: result_code %s", type, json.optInt("result_code"));
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * Calls back at once, on the caller's thread, with the held cookie (null when there is none).
     */
    public static void getToken(Context context, ITokenRequirer requirer) {
        requirer.onTokenAvailable(sCookie);
    }

    /**
     * The activation server answers with no recommended channel, so there is never one to hand
     * over and the requirer is not called.
     */
    public static void getRecommendChannel(Context context, ITokenRequirer requirer) {
    }

    /**
     * Takes the cookie of a login or a logout as the held one.
     */
    public static void setToken(String cookie, Context context) {
        sCookie = cookie;
    }
}
