/*
 * Static helpers for APK files and installed packages, callable from Java through @JvmStatic. The
 * three parse methods read an archive with getPackageArchiveInfo. For icon and label, sourceDir
 * and publicSourceDir are first pointed at the file so PackageManager loads resources from it.
 * Each parse method returns null on a blank path, a missing file or any exception. startInstallApk
 * builds the install intent, with a FileProvider content Uri from Android N on and a file Uri
 * below that.
 */
package com.eldedor.android.mediation.impl.zg.monitor

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.game.matrix_moneyball.StringDecoder
import java.io.File
import java.util.Calendar
import java.util.Date

object ZGUtils {

    @JvmStatic
    fun checkApkFileAvailable(info: ZGRecord): Boolean {
        // True only when apkPath names an existing regular file; a blank path or a directory gives
        // false.
        if (info.apkPath.isBlank())
            return false

        val f = File(info.apkPath)
        if (!f.exists() || !f.isFile)
            return false

        return true
    }

    @JvmStatic
    fun getGapDays(d1: Date?, d2: Date?): Int {
        // Both dates are moved to local midnight so the gap counts calendar days, not 24-hour
        // spans. Rounding absorbs an hour lost or gained at a daylight-saving change: 23 hours /
        // 24 rounds to 1. The result is positive when d2 is later.
        val c1 = Calendar.getInstance()
        c1.time = d1
        c1.set(Calendar.HOUR_OF_DAY, 0)
        c1.set(Calendar.MINUTE, 0)
        c1.set(Calendar.SECOND, 0)
        c1.set(Calendar.MILLISECOND, 0)

        val c2 = Calendar.getInstance()
        c2.time = d2
        c2.set(Calendar.HOUR_OF_DAY, 0)
        c2.set(Calendar.MINUTE, 0)
        c2.set(Calendar.SECOND, 0)
        c2.set(Calendar.MILLISECOND, 0)

        var gap = Math.round((c2.time.time - c1.time.time) / ( 1000.0 * 60 * 60 * 24))

        return gap.toInt()
    }

    @JvmStatic
    fun isPackageInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null || packageName == null || packageName.isBlank())
            return false
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            val pInfo = context.packageManager.getPackageInfo(packageName, 0)
            if (pInfo != null)
                return true
        } catch (e: Exception) {
        }

        return false
    }

    @JvmStatic
    fun launchAppByPackageName(context: Context, pkg: String): Boolean {
        // Null when the package is missing or has no launcher activity. A failed startActivity is
        // printed and gives false.
        val intent: Intent? = context.packageManager.getLaunchIntentForPackage(pkg)
        if (intent != null) {
            try {
                context.startActivity(intent)
                return true
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
        return false
    }

    @JvmStatic
    fun parseAppIcon(context: Context, fileName: String?): Drawable? {
        if (fileName == null || fileName.isBlank())
            return null


        try {
            val f = File(fileName)
            if (!f.exists())
                return null

            //the package info.
            val pckInfo = context.packageManager.getPackageArchiveInfo(fileName, PackageManager.GET_META_DATA)
            pckInfo?.applicationInfo?.let {
                it.sourceDir = fileName
                it.publicSourceDir = fileName

                return context.packageManager.getApplicationIcon(it)
            }
        } catch (e: Exception) {
        }

        return null
    }

    @JvmStatic
    fun parseAppName(context: Context, fileName: String?): String? {
        if (fileName == null || fileName.isBlank())
            return null


        try {
            val f = File(fileName)
            if (!f.exists())
                return null

            //the package info.
            val pckInfo = context.packageManager.getPackageArchiveInfo(fileName, PackageManager.GET_META_DATA)
            pckInfo?.applicationInfo?.let {
                it.sourceDir = fileName
                it.publicSourceDir = fileName

                return context.packageManager.getApplicationLabel(it)?.toString()
            }
        } catch (e: Exception) {
        }

        return null
    }

    @JvmStatic
    fun parsePackageName(context: Context, fileName: String?): String? {
        if (fileName == null || fileName.isBlank())
            return null


        try {
            val f = File(fileName)
            if (!f.exists())
                return null

            //the package info.
            val pckInfo = context.packageManager.getPackageArchiveInfo(fileName, PackageManager.GET_META_DATA)
            // Unlike icon and label, the package name needs no change to applicationInfo.
            pckInfo?.let {
                return it.packageName
            }
        } catch (e: Exception) {
        }

        return null
    }


    @JvmStatic
    @JvmOverloads
    fun startInstallApk(context: Context, path: String, onVendorInstall: (() -> Unit)? = null): Boolean {
        val intent = Intent(StringDecoder.decode(""))
        // NEW_TASK lets the installer start from a context that is not an Activity.
        intent.setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        val file = File(path)

        var flags: Int = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断是否是AndroidN以及更高的版本
            flags = flags or Intent.FLAG_GRANT_READ_URI_PERMISSION
            // The authority is this app's package name plus a decoded suffix and must match a
            // FileProvider the app declares. The READ_URI flag lets the installer open the content
            // Uri.
            val uri = FileProvider.getUriForFile(
                context,
                context.packageName + StringDecoder.decode(""),
                file
            )
            intent.setDataAndType(uri, StringDecoder.decode(""))
        } else {
            intent.setDataAndType(
                Uri.fromFile(file),
                StringDecoder.decode("")
            )
        }
        // The flags are merged rather than set, so the task flags from above are kept.
        intent.setFlags(intent.flags or flags)
        try {
            // With onVendorInstall, InstallApkTask is queued on the worker thread before the
            // installer starts. In either case, true means only that startActivity did not throw.
            if (onVendorInstall != null) {
                ZGSDK.runOnWorkerThread { InstallApkTask(context, path, onVendorInstall).invoke() }

                context.startActivity(intent)
            } else
                context.startActivity(intent)

            return true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return false
    }

}
