package com.daltedex.dialer.base.baseutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class PhoneUtil {

    /**
     * This app's versionCode as the PackageManager reports it (the low 32 bits of the long
     * version code from Android 9 on), or 0 if the package info cannot be read.
     */
    public static int getCurVersionCode() {
        Context context = BaseUtil.getAppContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
