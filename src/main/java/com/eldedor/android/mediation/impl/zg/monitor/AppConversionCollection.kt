/*
 * Sends the events of app-download ads to the mediation's data collector, one method per event.
 * Each method builds a map from the shared keys ssp, package, placement and req_id, adds its own
 * fields, and hands it with a fixed event name to recordData. getInstance reaches a single
 * instance, and the private constructor stops others from being made.
 */
package com.eldedor.android.mediation.impl.zg.monitor

import com.eldedor.android.mediation.sdk.MediationManager

/**
 * The events of app-download ads and of the apps they bring (click, download, install, uninstall,
 * launch), to the mediation's data collector.
 */
class AppConversionCollection private constructor() {

    /**
     * Map plus Pair builds a new map, so the shared base is never changed. A click yields ssp,
     * package, placement, req_id, installed and click_type.
     */
    fun onAppAdClicked(sspId: Int, packageName: String?, installed: Boolean, placement: String, reqId: String?, clickType: Int) =
        recordData("zg_ad_clicked", event(sspId, packageName, placement, reqId) + ("installed" to installed) + ("click_type" to clickType))

    /** A click not tracked: the app was uninstalled too recently. */
    fun onShieldAppAd(sspId: Int, packageName: String?, installed: Boolean, placement: String, reqId: String?, clickType: Int) =
        recordData("zg_ad_shielded", event(sspId, packageName, placement, reqId) + ("installed" to installed) + ("click_type" to clickType))

    /**
     * placement may be null here as well as packageName. Null values go into the map as they are.
     */
    fun onAdDownloaded(sspId: Int, packageName: String?, placement: String?, reqId: String?, fromCache: Boolean, installed: Boolean) =
        recordData("zg_ad_downloaded", event(sspId, packageName, placement, reqId) + ("from_cache" to fromCache) + ("installed" to installed))

    /**
     * The guide-install event below carries the same fields except source.
     */
    fun onAdInstalled(sspId: Int, packageName: String, apkPath: String, placement: String, reqId: String, recordSource: Int, fromCache: Boolean, source: String) =
        recordData("zg_ad_installed", event(sspId, packageName, placement, reqId) + ("apk_path" to apkPath) +
                ("record_source" to recordSource) + ("from_cache" to fromCache) + ("source" to source))

    /** An install that followed ZG's install guide. */
    fun onAdZGGuideInstalled(sspId: Int, packageName: String, apkPath: String, placement: String, reqId: String, recordSource: Int, fromCache: Boolean) =
        recordData("zg_guide_installed", event(sspId, packageName, placement, reqId) + ("apk_path" to apkPath) +
                ("record_source" to recordSource) + ("from_cache" to fromCache))

    /**
     * An uninstall adds only source to the shared keys.
     */
    fun onAppUninstalled(sspId: Int, packageName: String, placement: String, reqId: String, source: String) =
        recordData("zg_app_uninstalled", event(sspId, packageName, placement, reqId) + ("source" to source))

    fun recordData(name: String, data: Map<String, Any?>) {
        // sDataCollect is read on each call. While it is null, the event is silently dropped.
        MediationManager.sDataCollect?.recordInternalData(name, data)
    }

    private fun event(sspId: Int, packageName: String?, placement: String?, reqId: String?): Map<String, Any?> =
        mapOf("ssp" to sspId, "package" to packageName, "placement" to placement, "req_id" to reqId)

    companion object {
        // Built eagerly when the companion object is initialized.
        private val INSTANCE = AppConversionCollection()

        // JvmStatic lets Java code call getInstance() on the class directly.
        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
