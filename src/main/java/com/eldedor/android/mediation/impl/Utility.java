/*
 * Two static helpers over the app's Context: a cached check for whether the Unity player class is
 * on the classpath, and the app's display label.
 */
package com.eldedor.android.mediation.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class Utility {
    private static Boolean sUnityApp;

    private Utility() {
    }

    /**
     * Whether the app runs a Unity player, whose Activity the platforms may load ads with.
     */
    public static boolean isUnityApp(Context context) {
        // The probe runs on the first call only and its answer is kept in sUnityApp for the life
        // of the process, so the context given to later calls is never read.
        if (sUnityApp == null) {
            boolean found;
            try {
                // Passing false loads the class without initializing it; a LinkageError, like a
                // missing class, counts as not a Unity app.
                Class.forName("com.unity3d.player.UnityPlayer", false, context.getClassLoader());
                found = true;
            } catch (ClassNotFoundException | LinkageError e) {
                found = false;
            }
            sUnityApp = found;
        }
        return sUnityApp;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? null : label.toString();
    }
}
