/*
 * Reads values from the application's manifest meta-data through PackageManager. Each public
 * getter passes a fixed key to one private lookup, which returns the raw object or null.
 */
package com.tool.componentbase.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestMetaInfoUtil {
    public static int getTuPrefix(Context context) {
        // The cast assumes the entry holds an integer; a missing key gives null, and unboxing it
        // throws NullPointerException.
        return (Integer) getInfoFromManifest(context, "com.matrix.tu_prefix");
    }

    private static Object getInfoFromManifest(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data, and only
            // NameNotFoundException is caught.
            Object values = appInfo.metaData.get(key);
            return values;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAdGateVersion(Context context) {
      // String.valueOf turns a missing entry into the text "null", so callers get that string
      // rather than null.
      return String.valueOf(getInfoFromManifest(context, "ad_gate_version"));
    }
    public static String getAdGateAppName(Context context) {
        return String.valueOf(getInfoFromManifest(context, "ad_gate_app_name"));
    }

    public static String getStatPath(Context context) {
      return String.valueOf(getInfoFromManifest(context, "com.matrix.stat.path"));
    }

    public static String getStatUsageType(Context context) {
        return String.valueOf(getInfoFromManifest(context, "com.matrix.stat.usage_type"));
    }


    public static String getEdenActiveCode(Context context) {
        return String.valueOf(getInfoFromManifest(context, "EdenActiveCode"));
    }

    public static String getUpdatePackageName(Context context) {
        return String.valueOf(getInfoFromManifest(context, "UpdatePackageName"));
    }

    public static String getBuglyVersion(Context context) {
        return String.valueOf(getInfoFromManifest(context, "BUGLY_VERSION"));
    }


}
