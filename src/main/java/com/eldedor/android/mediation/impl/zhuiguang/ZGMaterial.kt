/*
 * Turns one stored record into an embedded ad, taking each field from the record and, when it is
 * blank, from the downloaded APK or the package name. Install state is checked again on every call
 * to getActionTitle and callToAction, so the button text and the click follow whether the package
 * is installed right now.
 */
package com.eldedor.android.mediation.impl.zhuiguang

import android.content.Context
import android.view.View
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl
import com.eldedor.android.mediation.impl.zg.monitor.AppIconCache
import com.eldedor.android.mediation.impl.zg.monitor.ZGRecord
import com.eldedor.android.mediation.impl.zg.monitor.ZGSDK
import com.eldedor.android.mediation.impl.zg.monitor.ZGUtils
import com.game.matrix_moneyball.R

/**
 * A ZG record as a native ad: its app, to open when installed, else to install from the APK
 * that was downloaded.
 */
class ZGMaterial(private val context: Context, private val record: ZGRecord) : EmbeddedMaterialImpl() {

    override fun getMaterialType(): Int = 0

    /**
     * The record's app name comes first, then the label read from the APK file, then the package
     * name when neither is available.
     */
    override fun getTitle(): String = record.appName.ifBlank { ZGUtils.parseAppName(context, record.apkPath) ?: record.packageName }

    /** The app's package. */
    override fun getDescription(): String = record.packageName

    /**
     * When the record has no icon URL, the icon is a cached URI for the APK, but only if the APK
     * file check passes; otherwise the icon is null.
     */
    override fun getIconUrl(): String? = record.iconUrl.ifBlank {
        if (ZGUtils.checkApkFileAvailable(record)) AppIconCache.getIconUri(context, record.apkPath)?.toString() else null
    }

    override fun getBannerUrl(): String = record.imageUrl

    override fun getActionTitle(): String = context.getString(if (installed()) R.string.zg_action_open else R.string.zg_action_install)

    override fun getPkgName(): String = record.packageName

    override fun isAppType(): Boolean = true

    override fun callToAction(view: View): Boolean {
        // The click is counted before anything else, even when the launch or install below fails.
        onClick()
        if (installed()) {
            val launched = ZGUtils.launchAppByPackageName(context, record.packageName)
            // The false argument marks a launch started from this ad, not one detected later, and
            // activation is saved only after a successful launch.
            if (launched) ZGSDK.onActivateApp(record, false)
            return launched
        }
        return ZGUtils.checkApkFileAvailable(record) && ZGUtils.startInstallApk(context, record.apkPath)
    }

    override fun destroy() {
    }

    private fun installed() = ZGUtils.isPackageInstalled(context, record.packageName)
}
