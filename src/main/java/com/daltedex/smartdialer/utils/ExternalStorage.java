package com.daltedex.smartdialer.utils;

import android.os.Environment;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.io.File;

/**
 * The app's folder on the shared storage.
 */
public class ExternalStorage {

    public static boolean isSdcardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The folder name in the app's folder, made if missing; null when it cannot be made.
     */
    public static File getDirectory(String name) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), BaseUtil.getBasePackageInfo().sdDirName), name);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
