package com.eldedor.android.mediation.impl.zg.monitor

import com.game.matrix_moneyball.StringDecoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads an app-download ad out of the markup a material hands to trackAppAd (what the host's adm
 * parser made of the SDK's ad). The markup tells the advertised app's package, where KsAdmUtils
 * and TTAdmUtils read it; its title, key, download URL and version code are not read from it.
 */
internal open class AdInfoExtractor {
    open fun packageName(data: Any?): String? = null

    fun title(data: Any?): String? = null

    fun key(data: Any?): String? = null

    fun downloadUrl(data: Any?): String? = null

    fun versionCode(data: Any?): Int = 0
}

internal object AdInfoExtractors {
    /** Kuaishou: an array of objects, the package in the first source's app object. */
    private val KS = object : AdInfoExtractor() {
        override fun packageName(data: Any?): String? {
            val array = data as? JSONArray ?: (data as? String)?.let { runCatching { JSONArray(it) }.getOrNull() } ?: return null
            for (i in 0 until array.length()) {
                val app = runCatching {
                    array.getJSONObject(i).getJSONArray(StringDecoder.decode("")).getJSONObject(0).getJSONObject(StringDecoder.decode("")).optString(StringDecoder.decode(""))
                }.getOrNull()
                if (!app.isNullOrEmpty()) return app
            }
            return null
        }
    }

    /** Pangle: an array of objects, or one object, the package in its app object. */
    private val TT = object : AdInfoExtractor() {
        override fun packageName(data: Any?): String? {
            val array = data as? JSONArray ?: (data as? String)?.let { runCatching { JSONArray(it) }.getOrNull() }
            if (array != null) {
                for (i in 0 until array.length()) {
                    runCatching { return array.getJSONObject(i).getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode("")) }
                }
                return null
            }
            val json = data as? JSONObject ?: (data as? String)?.let { runCatching { JSONObject(it) }.getOrNull() }
            return runCatching { json?.getJSONObject(StringDecoder.decode(""))?.getString(StringDecoder.decode("")) }.getOrNull()
        }
    }

    private val NONE = AdInfoExtractor()

    fun forType(sspId: Int, data: Any?): AdInfoExtractor = when {
        data == null -> NONE
        sspId == 109 -> KS
        sspId == 107 -> TT
        else -> NONE
    }
}
