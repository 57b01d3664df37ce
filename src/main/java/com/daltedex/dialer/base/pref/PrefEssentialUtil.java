package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * Static facade over a separate SharedPreferences file ("&lt;package&gt;_essential_preferences")
 * for account and privacy state, kept apart from PrefUtil's general file. Writes use apply(). A
 * getter whose key holds a value of another type returns defValue.
 */
public class PrefEssentialUtil {

    private static SharedPreferences getPref() {
        Context context = BaseUtil.getAppContext();
        return context.getSharedPreferences(context.getPackageName() + "_essential_preferences",
                Context.MODE_PRIVATE);
    }

    public static void setKey(String key, String value) {
        getPref().edit().putString(key, value).apply();
    }

    public static void setKey(String key, int value) {
        getPref().edit().putInt(key, value).apply();
    }

    public static void setKey(String key, boolean value) {
        getPref().edit().putBoolean(key, value).apply();
    }

    public static String getKeyString(String key, String defValue) {
        return getPref().getString(key, defValue);
    }

    public static int getKeyInt(String key, int defValue) {
        return getPref().getInt(key, defValue);
    }

    public static boolean getKeyBoolean(String key, boolean defValue) {
        return getPref().getBoolean(key, defValue);
    }

    public static void deleteKey(String key) {
        getPref().edit().remove(key).apply();
    }
}
