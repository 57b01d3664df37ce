/*
 * Plugs the KS ad SDK into the mediation layer as an IPlatform. checkInitConfig must run before
 * initialize: it reads the app id from the platform config, and initialize passes that id to
 * KsAdSDK.init. initialize also publishes the context and platformUniform in the companion, so
 * other code in the package can reach them. The type getters each hand out one loader type from
 * KsLoaderFactory, or null for notification and draw.
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Context
import android.text.TextUtils
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.SdkConfig
import com.eldedor.android.mediation.api.IInstallToastHelper
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.IPlatform
import com.eldedor.android.mediation.impl.IPlatformUniform
import com.eldedor.android.mediation.tracking.IAdmUtils
import org.json.JSONArray
import org.json.JSONObject

class KSPlatform : IPlatform {

    companion object {
        /**
         * Read when initialize builds the SdkConfig, so it must be set before that call to take
         * effect.
         */
        @JvmField
        var debug = false
        /**
         * Reading these before initialize throws UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
        lateinit var platformUniform: IPlatformUniform
    }

    /**
     * Null until checkInitConfig runs. initialize passes whatever it holds.
     */
    private var appId: String? = null

    override fun getName(): String {
        return com.game.matrix_moneyball.StringDecoder.decode("")
    }

    override fun checkInitConfig(context: Context?, platformConfig: JSONObject, allPlatformConfig: JSONArray): Boolean {
        appId = platformConfig.optString(com.game.matrix_moneyball.StringDecoder.decode(""))
        // optString gives an empty string for a missing key, so a missing or empty id fails here
        // instead of reaching the SDK.
        if (TextUtils.isEmpty(appId)) {
            throw IllegalArgumentException(com.game.matrix_moneyball.StringDecoder.decode(""))
        }
        return true
    }

    override fun initialize(context: Context, platformUniform: IPlatformUniform): Boolean {
        appContext = context
        KSPlatform.platformUniform = platformUniform
        // The SDK's own init result becomes this platform's success flag.
        return KsAdSDK.init(context, SdkConfig.Builder().appId(appId).debug(debug).build())
    }

    override fun getIncentiveType(): List<IMaterialLoaderType> {
        return mutableListOf(KsLoaderFactory.getIncentiveLoaderType(this))
    }

    override fun getPopupType(): List<IMaterialLoaderType>? {
        return mutableListOf(KsLoaderFactory.getPopupLoaderType(this))
    }

    override fun getNotificationType(): List<IMaterialLoaderType>? {
        return null
    }

    override fun getStripType(): List<IMaterialLoaderType>? {
        return mutableListOf(KsLoaderFactory.getStripLoaderType(this))
    }

    override fun getEmbeddedType(): List<IMaterialLoaderType>? {
        return mutableListOf(KsLoaderFactory.getEmbeddedLoaderType(this))
    }

    override fun getDrawType(): List<IMaterialLoaderType>? {
        return null
    }

    override fun getSplashType(): List<IMaterialLoaderType>? {
        return mutableListOf(KsLoaderFactory.getSplashLoaderType(this))
    }

    override fun getInstallToastHelper(): IInstallToastHelper? {
        return null
    }

    override fun getAdmUtils(): IAdmUtils? {
        return KsAdmUtils()
    }

    override fun getVersion(): String {
        return KsAdSDK.getSDKVersion()
    }

}
