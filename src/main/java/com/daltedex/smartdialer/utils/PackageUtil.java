package com.daltedex.smartdialer.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.TPApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The installed packages. BootReceiver refreshes the package sets when a package comes or goes
 * and when the locale changes.
 */
public class PackageUtil {

    private static volatile Set<String> sInstalledPackageSet = Collections.emptySet();
    private static volatile List<PackageInfo> sPackageInfoList = Collections.emptyList();

    /**
     * Whether one of this app's activities is in front, not just its floating (OTS) window.
     */
    public static boolean isOurAppAtTopNoOts(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static void prepareInstalledPackageSet() {
        Set<String> packages = new HashSet<>();
        for (PackageInfo info : TPApplication.getAppContext().getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        sInstalledPackageSet = packages;
    }

    public static void preparePackageInfoListInThread() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sPackageInfoList = TPApplication.getAppContext().getPackageManager().getInstalledPackages(0);
            }
        }, 0, BackgroundExecutor.ThreadType.IO);
    }
}
