/*
 * Answers whether a runtime permission is granted to the app context. On API levels below M it
 * always returns true, and a check that throws counts as denied.
 */
package com.tool.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.PermissionChecker;

import com.daltedex.dialer.base.baseutil.BaseUtil;

class PermissionUtil {
    public static boolean isPermissionGranted(String permission) {
        // Below M, permissions are granted at install time, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return checkSelfPermission(BaseUtil.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks the permission for the given context; a failing check counts as denied.
     */
    private static int checkSelfPermission(Context context, String permission) {
        try {
            return PermissionChecker.checkSelfPermission(context, permission);
        } catch (RuntimeException t) {
            return PackageManager.PERMISSION_DENIED;
        }
    }
}
