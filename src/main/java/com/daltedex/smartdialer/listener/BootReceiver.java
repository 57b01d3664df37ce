/*
 * Handles broadcasts for package removal, package installation and locale changes. For a removed
 * or added package with a data string, it records the package under one stat key, sends stats at
 * once, and logs the name when ads are open and the controller allows the install/uninstall
 * display. In all three cases it then refreshes PackageUtil's installed-package set and package
 * info list.
 */
package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.tool.componentbase.ad.AdUtils;
import com.tool.controller.Controller;

import java.util.HashMap;
import java.util.Map;

public class BootReceiver extends BroadcastReceiver
{
    private static final String TAG = "BootReceiver_";
    private static final Long APP_OPEN_BONUS_DELAY = 180000L;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null) return;
        TLog.i(TAG, "action = [%s]", intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // The data string has the form "package:<name>".
            String pkg = intent.getDataString();
            if (!TextUtils.isEmpty(pkg)) {
                Map<String, Object> da = new HashMap<>();
                da.put("removed", pkg);
                // Removal and installation share one stat type and key, and only the map key
                // ("removed" or "added") tells them apart.
                StatRecorder.recordWithType("noah_info", "noah_reserve_50", da);
                StatRecorder.realTimeSend();
                startInstallActivity(pkg, false);
            }
            PackageUtil.prepareInstalledPackageSet();
            PackageUtil.preparePackageInfoListInThread();
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            String pkg = intent.getDataString();
            if (!TextUtils.isEmpty(pkg)) {
                Map<String, Object> da = new HashMap<>();
                da.put("added", pkg);
                StatRecorder.recordWithType("noah_info", "noah_reserve_50", da);
                StatRecorder.realTimeSend();
                startInstallActivity(pkg, true);
            }
            PackageUtil.prepareInstalledPackageSet();
            PackageUtil.preparePackageInfoListInThread();
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            PackageUtil.prepareInstalledPackageSet();
            PackageUtil.preparePackageInfoListInThread();
        }
    }

    private static final String PACKAGE_START = "package:";
    private static final String ACTION_REMOVED = "android.intent.action.PACKAGE_REMOVED";
    private static final String ACTION_ADDED = "android.intent.action.PACKAGE_ADDED";
    private void startInstallActivity(String pkg, boolean isInstall)
    {
        TLog.i(TAG, "pkg = [%s] install = [%s] adgate = [%s], canshow ots =[%s]",
            pkg, isInstall, AdUtils.isAdOpen(), Controller.canShow("callervideo_install_uninstall"));
        // Only when both gates pass is the prefix stripped, so "package:com.example.app" becomes
        // "com.example.app". The name is then only logged.
        if (AdUtils.isAdOpen() && Controller.canShow("callervideo_install_uninstall")) {
            String packageName = pkg.startsWith(PACKAGE_START) ?
                            pkg.replace(PACKAGE_START, "") : pkg;
            TLog.i(TAG, "packageName = " + packageName);
        }
    }
}
