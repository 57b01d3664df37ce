package com.eldedor.android.mediation.impl.zg.monitor

import android.content.Context
import java.io.File

/**
 * Where the ad SDKs leave the APKs they download: under the app's external files directory.
 */
internal object ApkFileLocator {
    fun downloadDir(context: Context): File? = context.getExternalFilesDir(null)

    /**
     * The newest APK there of the package, or null. Every SDK downloads there, so the SSP id does
     * not narrow the search.
     */
    fun locate(context: Context, sspId: Int, packageName: String): File? =
        downloadDir(context)?.walkTopDown()
            ?.filter { it.isFile && it.name.endsWith(".apk") && ZGUtils.parsePackageName(context, it.path) == packageName }
            ?.maxByOrNull { it.lastModified() }
}
