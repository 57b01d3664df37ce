/*
 * Static helpers that find what is in the foreground and test whether a device belongs to a
 * blacklist. getTopPackagesInLollipop scans running processes and reads their hidden processState
 * field through reflection. getTopActivityPreLollipop asks ActivityManager for the top task's
 * activity class. isInBlackList matches the OS version, brand and model.
 */
package com.daltedex.smartdialer.listener;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.TPApplication;

import java.lang.reflect.Field;
import java.util.List;

public class BalloonLauncher {

    public static final String ACTION_VIEW = "com.daltedex.smartdialer.balloon.view";
    public static final String EXTRA_START_TASK = "extra_start_task";

    // returns the first package of the top foreground process, or an empty string
    public static String getTopPackagesInLollipop()
    {

        // processState is a hidden field. If the lookup fails, field stays null, every getInt
        // below throws and is caught, and the method returns "".
        Field field = null;
        try {
            field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = ((ActivityManager) TPApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo info = null;

        if (runningAppProcessInfo != null) {

            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfo) {
                Integer state = null;
                // Only foreground-importance processes are checked, and the loop stops at the
                // first one whose processState equals 2.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    try {
                        state = field.getInt(appProcess);
                    } catch (Exception e) {
                        TLog.printStackTrace(e);
                    }

                    if (state != null && state == 2) {
                        info = appProcess;
                        break;
                    }
                }
            }
        }

        // Several packages can share one process; only the first listed package is returned.
        if (info != null && info.pkgList.length>0 ) {
            return info.pkgList[0];
        } else {
            return "";
        }
    }

    public static String getTopActivityPreLollipop() {
        ActivityManager am = (ActivityManager) TPApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = null;
        try
        {
            // Only one task is requested. On newer Android versions this call reports only the
            // caller's own tasks.
            runningTaskInfo = am.getRunningTasks(1);
        } catch (Exception ignored) {
        }
        if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
            ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
            return componentInfo.getClassName();
        }
        return "";
    }

    public static Boolean isInBlackList(String brand, String model) {

        int version = Build.VERSION.SDK_INT;
        String build = Build.VERSION.RELEASE;
        // API levels above 22, or a release string containing "5.1", are blacklisted whatever the
        // brand. For example, API 22 with release "5.1.1" returns true, while API 21 with release
        // "5.0" goes on to the brand and model checks.
        if(version > 22 || (build != null && build.contains("5.1"))){
            return true;
        }

        // Nubia nubai
        if ("nubia".equalsIgnoreCase(brand) && version > 20) {
            return true;
        }

        // huawei 小米
        if ("huawei".equalsIgnoreCase(brand) && version > 20) {
            return true;
        }
        if ("Mi-4c".equalsIgnoreCase(model) && version > 20) {
            return true;
        }

        if ("MI NOTE Pro".equalsIgnoreCase(model) && version > 20) {
            return true;
        }

        // VIVO
        if ("VIVO".equalsIgnoreCase(brand) && version > 20) {
            return true;
        }

        return false;
    }
}
