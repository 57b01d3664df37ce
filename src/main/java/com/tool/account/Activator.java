/*
 * Registers the app with the EdenActive service and records the outcome. The public entry points
 * activate, freshActivate and effectiveActivate each lock on the class and pass a type string to
 * run. run stores that string in sActivatedType, maps it to an ActivateType, and asks EdenActive
 * to activate and then deliver a token and a recommended channel to one shared listener. When a
 * token carrying the auth_token= prefix arrives, the listener stores a device identifier and
 * activation flags, hands the token to AccountManager as a cookie, and broadcasts the activate
 * action.
 */
package com.tool.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.eden.ActivateType;
import com.daltedex.eden.EdenActive;
import com.daltedex.eden.ITokenRequirer;

import java.util.UUID;

public class Activator {

    public static final String TAG = "##LOGIN";
    public static final String AUTH_TOKEN_PREFIX = "auth_token=";
    public static final String IS_ACTIVATED = "is_mckinley_activated";
    public static final String KEY_UNIQUE_ACTIVATE_IDENTIFIER = "unique_activate_identifier";
    public static final String ACTIVATE_TYPE = "activate_type";
    public static final String ACTIVATE_TYPE_NEW = "new";
    public static final String ACTIVATE_TYPE_RENEW = "renew";
    public static final String ACTIVATE_TYPE_UPGRADE = "upgrade";
    public static final String ACTIVATE_TYPE_EFFECTIVE = "effective";
    public static final String LOCAL_RECOMMEND_CHANNEL_TAG = "recommend_channel_code";
    public static final String USER_RECOMMEND_CHANNEL_FROM_EDEN = "recommend_channel_from_eden";
    public static final String LOCAL_CHANNEL_FOLDER_NAME = "activator";
    public static final String LOCAL_CHANNEL_FILE_NAME = "channel.mp3";
    
    /**
     * 24 hours in milliseconds (86,400,000). A new or renew request made within this long of the
     * last successful activation returns true without contacting EdenActive.
     */
    private static final long ACTIVATE_INTERVAL = 24 * 3600 * 1000;
    /**
     * Time in milliseconds of the last non-effective activation that received a token. It is held
     * only in memory, so it is 0 after a process start and the first new or renew request is never
     * skipped.
     */
    private static long lastSuccessfulActive;

    /**
     * Written only by onTokenAvailable; run returns its current value.
     */
    private static boolean sActivatedRet = false;
    /**
     * Set by run before the EdenActive calls so that onTokenAvailable can tell setActivatorInfo
     * which type produced the token.
     */
    private static String sActivatedType;
    private static ITokenRequirer sEdenRequirerTokenListener = new ITokenRequirer() {
        @Override
        public void onTokenAvailable(String token) {
            TLog.i(TAG, "onTokenAvailable");
            // A token is accepted only if it contains auth_token=. Anything else, including null
            // or empty, marks the activation as failed and leaves the cookie and preferences
            // untouched.
            if (TextUtils.isEmpty(token) || token.length() <= 0 || !token.contains(AUTH_TOKEN_PREFIX)) {
                sActivatedRet = false;
                return;
            }

            TLog.i(TAG, "set cookie");
            // The identifier and flags are stored before the cookie update and the broadcast, so
            // receivers of INTENT_ACTION_ACTIVATE find them already saved.
            setActivatorInfo(sActivatedType);

            AccountManager.getInst().updateCookie(token);
            Intent intent = new Intent(BaseUtil.getAppContext(), AccountChangeReceiver.class);
            intent.setAction(LoginConst.INTENT_ACTION_ACTIVATE);
            BaseUtil.getAppContext().sendBroadcast(intent);

            sActivatedRet = true;
        }

        @Override
        public void onRecommendAvailable(String recommendChannel) {
            PrefUtil.setKey(USER_RECOMMEND_CHANNEL_FROM_EDEN, recommendChannel);
        }

        @Override
        public void onActivateResult(boolean isNewActivate) {
            TLog.i(TAG, "onActivateResult: [%s]", isNewActivate);
        }
    };

    public static boolean activate(boolean renew) {
        // Locking on the class keeps the three entry points from interleaving their writes to
        // sActivatedType and their EdenActive calls.
        synchronized (Activator.class) {
            String type = renew ? ACTIVATE_TYPE_RENEW : ACTIVATE_TYPE_NEW;
            return run(type);
        }
    }

    public static void freshActivate() {
        TLog.i(TAG, "freshActivate");
        synchronized (Activator.class) {
            // Runs only while IS_ACTIVATED is still false, reusing the type saved under
            // ACTIVATE_TYPE, or new if none is saved.
            boolean flag = !(PrefUtil.getKeyBoolean(IS_ACTIVATED, false));
            TLog.i(TAG, "flag = " + flag);
            if (flag) {
                run(PrefUtil.getKeyString(ACTIVATE_TYPE, ACTIVATE_TYPE_NEW));
            }
        }
    }

    public static boolean effectiveActivate() {
        synchronized (Activator.class) {
            return run(ACTIVATE_TYPE_EFFECTIVE);
        }
    }

    private static boolean run(String type) {
        TLog.i(TAG, "type: " + type);

        // Only new and renew are rate-limited; effective and upgrade always reach EdenActive.
        // Example: a last success 10 hours ago gives 36,000,000 ms, which is under the interval,
        // so true is returned at once.
        if (type.equals(ACTIVATE_TYPE_NEW) || type.equals(ACTIVATE_TYPE_RENEW)) {
            long timeWithoutSuccessfulActivate = System.currentTimeMillis() - lastSuccessfulActive;
            if (timeWithoutSuccessfulActivate < ACTIVATE_INTERVAL) {
                return true;
            }
        }

        sActivatedType = type;

        // Any string that matches none of the four types falls back to NEW.
        ActivateType activateType = ActivateType.NEW;
        if (type.equals(ACTIVATE_TYPE_NEW)) {
            activateType = ActivateType.NEW;
        } else if (type.equals(ACTIVATE_TYPE_RENEW)) {
            activateType = ActivateType.RENEW;
        } else if (type.equals(ACTIVATE_TYPE_UPGRADE)) {
            activateType = ActivateType.UPGRADE;
        } else if (type.equals(ACTIVATE_TYPE_EFFECTIVE)) {
            activateType = ActivateType.EFFECTIVE;
        }

        TLog.i(TAG, "activate type: %s", activateType.toString());

        Context context = BaseUtil.getAppContext();
        EdenActive.activate(activateType, context);
        EdenActive.getToken(context, sEdenRequirerTokenListener);
        EdenActive.getRecommendChannel(context, sEdenRequirerTokenListener);

        return sActivatedRet;
    }

    private static void setActivatorInfo(String type) {
        TLog.i(TAG, "setActivatorInfo(type=%s", type);
        // Reuses the stored user identifier when present; otherwise builds one and saves it under
        // user_identifier.
        String identifier = AccountUtil.getUserIdentifier();
        if (TextUtils.isEmpty(identifier)) {
            identifier = generateIdentifier();
            PrefEssentialUtil.setKey("user_identifier", identifier);
        }
        PrefUtil.setKey(KEY_UNIQUE_ACTIVATE_IDENTIFIER, identifier);
        if (!type.equals(ACTIVATE_TYPE_EFFECTIVE)) {
            // if this is effective activate, we don't take it as successful activate
            PrefUtil.setKey(IS_ACTIVATED, true);
            // Refreshing this timestamp is what arms the 24-hour skip in run.
            lastSuccessfulActive = System.currentTimeMillis();
        }
    }

    public static String generateIdentifier() {
        // A non-empty identifier already saved under KEY_UNIQUE_ACTIVATE_IDENTIFIER is returned as
        // is; the device values are read only when none is saved.
        String uniqueActivateIdentifier = PrefUtil.getKeyString(KEY_UNIQUE_ACTIVATE_IDENTIFIER, "");
        if (uniqueActivateIdentifier.length() > 0) {
            return uniqueActivateIdentifier;
        } else {
            final int MAX_IDENTIFIER_LENGTH = 2;
            Context context = BaseUtil.getAppContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String identifieres[] = new String[3];
            identifieres[0] = "";
            // The device ID is read only with READ_PHONE_STATE granted, and a SecurityException
            // still leaves that slot empty.
            if (PermissionUtil.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
                try {
                    identifieres[0] = tm.getDeviceId();
                } catch (SecurityException se) {
                    TLog.e(TAG, "getDeviceId error, no permission");
                }
            }
            identifieres[1] = getMACAddress(context);
            identifieres[2] = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // Joins the first two non-empty values, in the order device ID, MAC, Android ID,
            // trimming each and separating them with ##. Example: no device ID, MAC aa:bb and
            // Android ID 123 give aa:bb##123; with all three present the Android ID is dropped.
            int validIdCount = 0;
            for (int i = 0; i < identifieres.length; i++) {
                if (identifieres[i] != null && identifieres[i].length() > 0) {
                    validIdCount++;
                    if (validIdCount > 1) {
                        uniqueActivateIdentifier += "##" + identifieres[i].trim();
                    } else {
                        uniqueActivateIdentifier += identifieres[i].trim();
                    }
                    if (validIdCount >= MAX_IDENTIFIER_LENGTH) {
                        break;
                    }
                }
            }

            // When every source is null or empty a random UUID is used, so the result is never
            // empty; this method itself does not store it.
            if (uniqueActivateIdentifier.length() == 0) {
                uniqueActivateIdentifier = UUID.randomUUID().toString();
            }

            return uniqueActivateIdentifier;
        }
    }
    
    /**
     * Returns null when WifiManager is unavailable or getConnectionInfo throws; generateIdentifier
     * skips null entries.
     */
    private static String getMACAddress(Context context) {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = null;
            try {
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (Exception ex) {
            }
            if (wifiInfo != null) {
                return wifiInfo.getMacAddress();
            }
        }
        return null;
    }
}
