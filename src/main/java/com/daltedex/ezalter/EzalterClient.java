/*
 * initialize stores the app id, device identifier and server host, then fetches. Each
 * triggerDiversion or triggerTokenUpdate call posts the whole diversion list and the latest token
 * again. A fetch only builds the JSON body under the instance lock; it posts and parses on
 * ThreadExecutor. A success replaces the params in memory and in prefs, and getParamValue reads
 * from prefs on first use, so fields and params are always accessed under the same lock.
 */
package com.daltedex.ezalter;

import android.content.Context;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.ThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote config: the params the Ezalter server gives this device for its diversions. The last
 * answer is kept in prefs, so a param reads the same after a restart until the next fetch.
 */
public class EzalterClient {
    private static final String TAG = "EzalterClient";
    private static final String PREF_PARAMS = "ezalter_params";
    private static final EzalterClient sInstance = new EzalterClient();

    public enum ActivateRegion {
        CN
    }

    public enum ActivateType {
        NEW, UPGRADE
    }

    private String mAppId = "";
    private String mIdentifier = "";
    private String mServerHost = "";
    private String mToken = "";
    private final List<String> mDivs = new ArrayList<>();
    /**
     * Null until the first getParamValue or the first successful fetch.
     */
    private JSONObject mParams;

    public static EzalterClient getInstance() {
        return sInstance;
    }

    public synchronized void initialize(Context context, String appId, String identifier, String serverHost, List<String> divs) {
        mAppId = appId;
        mIdentifier = identifier;
        mServerHost = serverHost;
        triggerDiversion(divs);
    }

    public synchronized String getParamValue(String key, String defaultValue) {
        if (mParams == null) {
            try {
                // A missing pref reads as "{}", and text that is not JSON is replaced by an empty
                // object, so the caller then gets defaultValue.
                mParams = new JSONObject(PrefUtil.getKeyString(PREF_PARAMS, "{}"));
            } catch (JSONException e) {
                mParams = new JSONObject();
            }
        }
        // has() is checked first so a key the server sends is returned as given, while an absent
        // key yields defaultValue.
        return mParams.has(key) ? mParams.optString(key) : defaultValue;
    }

    /**
     * Adds the diversions and fetches their params in the background.
     */
    public synchronized void triggerDiversion(List<String> divs) {
        if (divs != null) {
            for (String div : divs) {
                // Duplicates are skipped, so calling triggerDiversion again with the same names
                // does not grow the list sent to the server.
                if (!mDivs.contains(div)) {
                    mDivs.add(div);
                }
            }
        }
        fetch();
    }

    public synchronized void triggerTokenUpdate(String token, ActivateRegion region, ActivateType type) {
        mToken = token;
        fetch();
    }

    private void fetch() {
        // Before initialize sets a host, triggers only record diversions and token; those are sent
        // with the first fetch that has a host.
        if (mServerHost.isEmpty()) {
            return;
        }
        final String url = "https://" + mServerHost + "/ezalter/params";
        final String body;
        try {
            // The body is built on the caller's thread while it holds the lock, so it captures the
            // diversions and token as they are at this call.
            body = new JSONObject().put("app_id", mAppId).put("identifier", mIdentifier)
                    .put("token", mToken).put("divs", new JSONArray(mDivs)).toString();
        } catch (JSONException e) {
            return;
        }
        ThreadExecutor.execute(() -> {
            String response = NetHandler.postRequest(url, body);
            try {
                // A failed post returns null, and a missing result or params object throws; both
                // land in the catch and leave the stored params unchanged.
                JSONObject answer = new JSONObject(response);
                JSONObject params = answer.getJSONObject("result").getJSONObject("params");
                // Params are read before the code is checked, but only an answer with code 2000
                // replaces them.
                if (answer.optInt("result_code") == 2000) {
                    // The lock keeps getParamValue from reading while params change, and keeps the
                    // pref matching the in-memory copy.
                    synchronized (EzalterClient.this) {
                        mParams = params;
                        PrefUtil.setKey(PREF_PARAMS, params.toString());
                    }
                }
            } catch (JSONException | NullPointerException e) {
                TLog.e(TAG, "fetch params failed: %s", String.valueOf(response));
            }
        });
    }
}
