/*
 * Each call fetches the preferences object again through BaseUtil's app context, so BaseUtil must
 * be initialised before any read or write; Android caches that object per file name. Every setter
 * and deleteKey starts its own editor and applies one change, so several keys are not written as
 * one unit.
 */
package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * Static facade over the app's general SharedPreferences file ("&lt;package&gt;_preferences").
 * Writes use apply(), so a read in this process sees them at once and they reach disk shortly
 * after.
 */
public class PrefUtil {

    private static SharedPreferences getPref() {
        Context context = BaseUtil.getAppContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    public static void setKey(String key, String value) {
        getPref().edit().putString(key, value).apply();
    }

    public static void setKey(String key, int value) {
        getPref().edit().putInt(key, value).apply();
    }

    /**
     * A whole-number literal such as setKey("k", 5) picks the int overload, so a later
     * getKeyLong("k", 0) meets an int value; pass 5L to store a long.
     */
    public static void setKey(String key, long value) {
        getPref().edit().putLong(key, value).apply();
    }

    public static void setKey(String key, boolean value) {
        getPref().edit().putBoolean(key, value).apply();
    }

    public static String getKeyString(String key, String defValue) {
        return getPref().getString(key, defValue);
    }

    /**
     * Android throws ClassCastException when the key holds a value of another type, such as a long
     * stored by setKey(key, 5L).
     */
    public static int getKeyInt(String key, int defValue) {
        return getPref().getInt(key, defValue);
    }

    public static long getKeyLong(String key, long defValue) {
        return getPref().getLong(key, defValue);
    }

    public static boolean getKeyBoolean(String key, boolean defValue) {
        return getPref().getBoolean(key, defValue);
    }

    /**
     * True for a value of any type, including one that a typed getter here cannot read.
     */
    public static boolean containsKey(String key) {
        return getPref().contains(key);
    }

    /**
     * After removal every getter returns its defValue for this key.
     */
    public static void deleteKey(String key) {
        getPref().edit().remove(key).apply();
    }
}
