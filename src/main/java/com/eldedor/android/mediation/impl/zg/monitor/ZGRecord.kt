/*
 * Models one app record together with its ad configuration ids, placement, download, install and
 * open flags, timestamps and display data, and flattens it into Android ContentValues whose keys
 * are the column-name constants in the companion object. Every property is a var, so callers can
 * change flags and times on the same instance and call toContentValues again to get a fresh map.
 * The two track lists and the transfer type sit outside the constructor, are never written to
 * ContentValues, and only show up in toString.
 */
package com.eldedor.android.mediation.impl.zg.monitor

import android.content.ContentValues
import com.game.matrix_moneyball.StringDecoder

/**
 * Three constructor parameters have defaults. recordTime is read from the wall clock when the
 * instance is created, isDeleted starts false, and uninstallTime starts at -1L. A caller that
 * omits uninstallTime therefore persists -1 instead of a real time.
 */
class ZGRecord(
    var tu: Int,
    var adConfigId: Int,
    var sspId: Int,
    var placement: String,
    var groupIndex: Int,
    var subGroupIndex: Int,
    var isDownloaded: Boolean,
    var isInstalled: Boolean,
    var isOpened: Boolean,
    var downloadTime: Long,
    var installTime: Long,
    var activateTime: Long,
    var lastInstallGuideTime: Long,
    var lastOpenTime: Long,
    var apkPath: String,
    var iconUrl: String,
    var appName: String,
    var packageName: String,
    var reqId: String,
    var imageUrl: String,
    var imageOrientation: Int,
    var recordTime: Long = System.currentTimeMillis(),
    var recordSource: Int,
    var downloadedIsCache: Boolean,
    var ecpm: Double,
    var isDeleted: Boolean = false,
    var uninstallTime: Long = -1L
) {
    /**
     * Starts null and is not a constructor parameter, so it has to be set after construction.
     * toContentValues never writes it.
     */
    var clickTracks: MutableList<String>? = null
    var edTracks: MutableList<String>? = null
    /**
     * Stays null unless it is assigned after construction. In that case toString prints the text
     * null for it.
     */
    var ngTransferType: String? = null

    companion object{
        @JvmField
        val TU: String = StringDecoder.decode("")
        @JvmField
        val AD_CONFIG_ID: String = StringDecoder.decode("")
        @JvmField
        val SSP_ID: String = StringDecoder.decode("")
        @JvmField
        val PLACEMENT: String = StringDecoder.decode("")
        @JvmField
        val GROUP_INDEX: String = StringDecoder.decode("")
        @JvmField
        val SUB_GROUP_INDEX: String = StringDecoder.decode("")
        @JvmField
        val IS_DOWNLOADED: String = StringDecoder.decode("")
        @JvmField
        val IS_INSTALLED: String = StringDecoder.decode("")
        @JvmField
        val IS_OPENED: String = StringDecoder.decode("")
        @JvmField
        val RECORD_TIME: String = StringDecoder.decode("")
        @JvmField
        val DOWNLOAD_TIME: String = StringDecoder.decode("")
        @JvmField
        val INSTALL_TIME: String = StringDecoder.decode("")
        @JvmField
        val ACTIVATE_TIME: String = StringDecoder.decode("")
        @JvmField
        val LAST_OPEN_TIME: String = StringDecoder.decode("")
        @JvmField
        val LAST_INSTALL_GUIDE_TIME: String = StringDecoder.decode("")
        @JvmField
        val APK_PATH: String = StringDecoder.decode("")
        @JvmField
        val APP_NAME: String = StringDecoder.decode("")
        @JvmField
        val ICON_URL: String = StringDecoder.decode("")
        @JvmField
        val PACKAGE_NAME: String = StringDecoder.decode("")
        @JvmField
        val IMAGE_URL: String = StringDecoder.decode("")
        @JvmField
        val IMAGE_ORIENTATION: String = StringDecoder.decode("")
        @JvmField
        val REQ_ID: String = StringDecoder.decode("")
        @JvmField
        val RECORD_SOURCE: String = StringDecoder.decode("")
        @JvmField
        val DOWNLOADED_IS_CACHE: String = StringDecoder.decode("")
        @JvmField
        val ECPM: String = StringDecoder.decode("")
        @JvmField
        val IS_DELETED: String = StringDecoder.decode("")
        @JvmField
        val UNINSTALL_TIME: String = StringDecoder.decode("")
    }

    /**
     * Builds a new ContentValues on each call, with one put per persisted property. The key comes
     * from the matching companion constant and the value keeps its Kotlin type. Int, Long and
     * Double stay numeric, Booleans are stored as Boolean, and Strings as text. Nothing here
     * checks values, so empty strings and the -1 uninstall default are written as they are.
     */
    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            put(TU, tu)
            put(AD_CONFIG_ID, adConfigId)
            put(SSP_ID, sspId)
            put(PLACEMENT, placement)
            put(GROUP_INDEX, groupIndex)
            put(SUB_GROUP_INDEX, subGroupIndex)
            put(IS_DOWNLOADED, isDownloaded)
            put(IS_INSTALLED, isInstalled)
            put(IS_OPENED, isOpened)
            // recordTime is the time of construction unless it was passed in or reassigned.
            // Copying the same instance again later therefore keeps the original time.
            put(RECORD_TIME, recordTime)
            put(DOWNLOAD_TIME, downloadTime)
            put(INSTALL_TIME, installTime)
            put(ACTIVATE_TIME, activateTime)
            put(LAST_INSTALL_GUIDE_TIME, lastInstallGuideTime)
            put(LAST_OPEN_TIME, lastOpenTime)
            put(APK_PATH, apkPath)
            put(APP_NAME, appName)
            put(ICON_URL, iconUrl)
            put(PACKAGE_NAME, packageName)
            put(REQ_ID, reqId)
            put(IMAGE_URL, imageUrl)
            put(IMAGE_ORIENTATION, imageOrientation)
            put(RECORD_SOURCE, recordSource)
            put(DOWNLOADED_IS_CACHE, downloadedIsCache)
            put(ECPM, ecpm)
            put(IS_DELETED, isDeleted)
            put(UNINSTALL_TIME, uninstallTime)
        }
    }

    /**
     * Joins a decoded label before each value with string concatenation. The nullable
     * ngTransferType, edTracks and clickTracks print as null when unset, and the lists otherwise
     * print their elements in list order. The closing parenthesis is the only literal text.
     */
    override fun toString(): String {
        return StringDecoder.decode("") + tu +
                StringDecoder.decode("") + adConfigId +
                StringDecoder.decode("") + sspId +
                StringDecoder.decode("") + placement +
                StringDecoder.decode("") + groupIndex +
                StringDecoder.decode("") + subGroupIndex +
                StringDecoder.decode("") + isDownloaded +
                StringDecoder.decode("") + isInstalled +
                StringDecoder.decode("") + isOpened +
                StringDecoder.decode("") + downloadTime +
                StringDecoder.decode("") + installTime +
                StringDecoder.decode("") + activateTime +
                StringDecoder.decode("") + lastInstallGuideTime +
                StringDecoder.decode("") + lastOpenTime +
                StringDecoder.decode("") + apkPath +
                StringDecoder.decode("") + iconUrl +
                StringDecoder.decode("") + appName +
                StringDecoder.decode("") + packageName +
                StringDecoder.decode("") + reqId +
                StringDecoder.decode("") + imageUrl +
                StringDecoder.decode("") + imageOrientation +
                StringDecoder.decode("") + recordTime +
                StringDecoder.decode("") + recordSource +
                StringDecoder.decode("") + downloadedIsCache +
                StringDecoder.decode("") + ngTransferType +
                StringDecoder.decode("") + edTracks +
                StringDecoder.decode("") + clickTracks + ")"
    }
}
