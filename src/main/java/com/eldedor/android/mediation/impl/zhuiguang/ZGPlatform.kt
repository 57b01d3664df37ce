/*
 * Adapts the tracking SDK to the mediation platform interface. It offers only the embedded loader
 * type and returns null for every other type and helper. Setup runs in steps that share state in
 * the companion object. checkInitConfig picks this platform's value out of the combined config
 * array, initialize stores the application context and uniform settings, and initUniform passes
 * them to TraceManager once. If the first attempt fails, it is retried once, ten seconds later, on
 * the main thread.
 */
package com.eldedor.android.mediation.impl.zhuiguang

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.convergemob.trace.TraceManager
import com.game.matrix_moneyball.StringDecoder
import com.eldedor.android.mediation.api.IInstallToastHelper
import com.eldedor.android.mediation.impl.IMaterialLoaderType
import com.eldedor.android.mediation.impl.IPlatform
import com.eldedor.android.mediation.impl.IPlatformUniform
import com.eldedor.android.mediation.impl.zg.monitor.ZGSDK
import com.eldedor.android.mediation.tracking.IAdmUtils
import org.json.JSONArray
import org.json.JSONObject

class ZGPlatform : IPlatform {
    companion object {
        /**
         * initialize stores context.applicationContext here rather than the context it was given.
         */
        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null
        var platformUniform: IPlatformUniform? = null
        /**
         * Set only after TraceManager.init returns normally and never reset, so later initUniform
         * calls return at once.
         */
        var initialized = false
            private set
        /**
         * Read by initUniform, so it reaches TraceManager only if checkInitConfig ran first. A
         * null value is passed on as an empty string.
         */
        var configValue: String? = null

        /**
         * Scans entries in order and returns one field of the first object whose other field
         * equals a fixed string. Non-object entries are skipped, and null means no match.
         */
        private fun findConfigValue(platformConfig: JSONArray): String? {
            val len = platformConfig.length()
            for (i in 0 until len) {
                val json = platformConfig.optJSONObject(i) ?: continue
                if (json.optString(StringDecoder.decode("")) == StringDecoder.decode("")) {
                    return json.optString(StringDecoder.decode(""))
                }
            }
            return null
        }

        fun isPlatformReady() = initialized

        fun initUniform(): Boolean {
            if (initialized) return true
            val uniform = platformUniform
            val context = appContext
            // Needs a stored uniform, a stored context and a non-blank token. If any is missing,
            // it returns false without calling TraceManager.
            if (uniform != null && context != null
                && !uniform.token.isNullOrBlank()
            ) {
                try {
                    // The last argument is the server address plus a fixed suffix only when the
                    // uniform asks for the new domain prefix path, and empty otherwise.
                    TraceManager.init(
                        uniform.token ?: "",
                        uniform.getIdentifier(context) ?: "",
                        configValue ?: "",
                        context.packageName ?: "",
                        if (uniform.useNewDomainPrefixPath()) uniform.serverAddress + StringDecoder.decode("")
                        else ""
                    )
                    initialized = true
                } catch (e: NoClassDefFoundError) {
                    e.printStackTrace()
                }
            }
            return initialized
        }
    }

    override fun getName(): String {
        return StringDecoder.decode("")
    }

    override fun getVersion(): String {
        return ZGSDK.getVersion()
    }

    override fun getPopupType(): MutableList<IMaterialLoaderType>? {
        return null
    }

    override fun getStripType(): MutableList<IMaterialLoaderType>? {
        return null
    }

    override fun getDrawType(): MutableList<IMaterialLoaderType>? {
        return null
    }

    override fun getSplashType(): MutableList<IMaterialLoaderType>? {
        return null
    }

    override fun getNotificationType(): MutableList<IMaterialLoaderType>? {
        return null
    }

    override fun getIncentiveType(): MutableList<IMaterialLoaderType>? {
        return null
    }

    /**
     * Goes through MaterialLoaderHolder, so every call returns a new list around the same shared
     * loader type.
     */
    override fun getEmbeddedType(): MutableList<IMaterialLoaderType>? {
        return mutableListOf(MaterialLoaderHolder.getLoaderType(this))
    }

    override fun getAdmUtils(): IAdmUtils? {
        return null
    }

    override fun checkInitConfig(
        context: Context,
        platformConfig: JSONObject,
        allPlatformConfig: JSONArray
    ): Boolean {
        // Also initializes ZGSDK, and returns true whatever the lookup finds.
        ZGSDK.initialize(context)
        configValue = findConfigValue(allPlatformConfig)
        return true
    }

    override fun initialize(context: Context, platformUniform: IPlatformUniform): Boolean {
        appContext = context.applicationContext
        ZGPlatform.platformUniform = platformUniform
        ZGSDK.initialize(context)
        // initUniform returns true at once if setup already succeeded. The delayed retry's result
        // is never checked.
        if (!initUniform()) {
            // Try again later when the first attempt did not succeed
            Handler(Looper.getMainLooper()).postDelayed({ initUniform() }, 10000)
        }
        // Reports success even while TraceManager setup is still pending.
        return true
    }

    override fun getInstallToastHelper(): IInstallToastHelper? {
        return null
    }
}
