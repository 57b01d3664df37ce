/*
 * Holds one function configuration, picked by configId, as mutable fields filled from a JSON
 * template fetched through Repository's updater. Building an instance schedules a refresh on
 * ZGSDK's worker thread. refreshConfig fetches the config and hands it to applyConfig, which
 * copies each template entry into a field through the parse helpers. After that, refreshConfig
 * settles the enabled flag. tryRefresh runs the same refresh on the caller's thread but lets only
 * one caller through at a time.
 */
package com.eldedor.android.mediation.impl.zhuiguang

import android.util.Log
import com.game.matrix_moneyball.StringDecoder
import com.eldedor.android.mediation.api.IFunctionConfig
import com.eldedor.android.mediation.api.Repository
import com.eldedor.android.mediation.impl.zg.monitor.ZGSDK
import org.json.JSONException
import org.json.JSONObject

class TemplateConfig(val configId: Int) {
    var isEnabled = false
    /**
     * Set only inside tryRefresh, to turn away overlapping callers. The background refresh started
     * from init does not touch it.
     */
    var isRunning = false

    /**
     * True once applyConfig has found a template. False when the config or its template is
     * missing.
     */
    var isTemplateLoadedFlag = false

    /**
     * Defaults to true and stays true when the template has no entry for it, because
     * readIntOrDefault falls back to MODE_ON.
     */
    var isPreloadEnabled = true

    var pageIds: MutableList<Int>? = null

    var secondaryIds: MutableList<Int>? = null

    var names: MutableList<String>? = null

    var retryCount = 0

    var limit = 0

    var fallbackIds: MutableList<Int>? = null

    var blockedIds: MutableList<Int>? = null

    var maxSize = 0

    /**
     * Stays -1 when the template lacks a readable number for it.
     */
    var priority = -1

    var tags: MutableList<Int>? = null

    var hints: MutableList<Int>? = null

    val isActive: Boolean
        get() = isEnabled

    /**
     * The first refresh runs asynchronously, so the fields hold their defaults until the worker
     * thread finishes.
     */
    init {
        scheduleRefresh()
    }

    fun refreshConfig() {
        if (ZGSDK.isDebug()) {
            Log.i(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        // A missing updater and a null result both reach applyConfig as null, which only clears
        // the template-loaded flag.
        val config = Repository.getNewFuncUpdater()?.updateFunctionConfig(configId)
        applyConfig(config)

        // Once enabled, the flag is never cleared here. Otherwise it follows functionConfig read
        // as a boolean: "false" leaves it false, "TRUE" sets it true, and a null config or null
        // functionConfig enables it.
        if (!isEnabled) {
            isEnabled = config?.functionConfig?.toBoolean() ?: true
        }

        if (ZGSDK.isDebug()) {
            Log.i(StringDecoder.decode(""), toString())
        }
    }

    fun scheduleRefresh() {
        ZGSDK.runOnWorkerThread {
            refreshConfig()
        }
    }

    /**
     * Returns false at once when another call is in progress, without waiting for it. Otherwise it
     * refreshes on the calling thread and returns the resulting enabled state.
     */
    fun tryRefresh(): Boolean {
        synchronized(this) {
            if (isRunning) return false
            isRunning = true
        }
        refreshConfig()
        isRunning = false
        return isEnabled
    }

    /**
     * Joins labelled field values for the debug log in refreshConfig. maxSize and priority are not
     * included.
     */
    override fun toString(): String {
        return StringDecoder.decode("") +
                configId +
                StringDecoder.decode("") +
                pageIds +
                StringDecoder.decode("") +
                isEnabled +
                StringDecoder.decode("") +
                isRunning +
                StringDecoder.decode("") +
                secondaryIds +
                StringDecoder.decode("") +
                names +
                StringDecoder.decode("") +
                retryCount +
                StringDecoder.decode("") +
                tags +
                StringDecoder.decode("") +
                hints +
                StringDecoder.decode("") +
                isTemplateLoadedFlag +
                StringDecoder.decode("") +
                isPreloadEnabled +
                StringDecoder.decode("") +
                limit +
                StringDecoder.decode("") +
                fallbackIds +
                StringDecoder.decode("") +
                blockedIds +
                ""
    }

    /**
     * Each field is read from its own sub-object of the template. A missing or unreadable entry
     * sets a null list or the stated default, so a template that omits an entry resets that field
     * instead of keeping its earlier value.
     */
    fun applyConfig(config: IFunctionConfig?) {
        val template = config?.getTemplate(StringDecoder.decode(""))
        if (template == null) {
            isTemplateLoadedFlag = false
            return
        }
        isTemplateLoadedFlag = true
        pageIds = parseIntArray(template.optJSONObject(StringDecoder.decode("")), null)
        secondaryIds = parseIntArray(template.optJSONObject(StringDecoder.decode("")), null)
        names = parseStringArray(template.optJSONObject(StringDecoder.decode("")), null)
        retryCount = readIntOrDefault(template.optJSONObject(StringDecoder.decode("")), 0)
        tags = parseIntArray(template.optJSONObject(StringDecoder.decode("")), null)
        // Without an explicit list, the tags are derived from a mode value
        if (tags.isNullOrEmpty()) {
            // Example: mode 1 gives tags [1, 3] and mode 2 gives [2]. Mode 0, any other number or
            // a missing entry gives [0].
            val tagMode = readIntOrDefault(template.optJSONObject(StringDecoder.decode("")), 0)
            tags = if (tagMode == MODE_ON) {
                mutableListOf(1, 3)
            } else {
                if (tagMode == 2) {
                    mutableListOf(2)
                } else {
                    mutableListOf(0)
                }
            }
        }
        hints = parseIntArray(template.optJSONObject(StringDecoder.decode("")), null)
        // Preload is on unless the entry holds a number other than 1. A missing or non-numeric
        // entry counts as 1.
        isPreloadEnabled = readIntOrDefault(template.optJSONObject(StringDecoder.decode("")), MODE_ON) == MODE_ON
        limit = readIntOrDefault(template.optJSONObject(StringDecoder.decode("")), 0)
        fallbackIds = parseIntArray(template.optJSONObject(StringDecoder.decode("")), null)
        blockedIds = parseIntArray(template.optJSONObject(StringDecoder.decode("")), null)
        maxSize = readIntOrDefault(template.optJSONObject(StringDecoder.decode("")), 0)
        priority = readIntOrDefault(template.optJSONObject(StringDecoder.decode("")), -1)
    }

    /**
     * Returns the first element of the sub-object's array as text. Returns null when the object is
     * null or the array is absent or empty.
     */
    private fun readFirstString(root: JSONObject?): String? {
        if (root == null) return null

        try {
            val array = root.optJSONArray(StringDecoder.decode(""))
            if (array != null && array.length() > 0) {
                return array.get(0).toString()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Every element is kept in its string form. An empty result returns a copy of the fallback, or
     * null when there is no fallback.
     */
    private fun parseStringArray(root: JSONObject?, fallback: List<String>?): MutableList<String>? {
        val ids = ArrayList<String>()

        if (root != null) {
            val array = root.optJSONArray(StringDecoder.decode(""))
            if (array != null) {
                val length = array.length()

                for (i in 0 until length) {
                    try {
                        val id = array.optString(i)
                        ids.add(id)
                    } catch (ignored: NumberFormatException) {
                    }
                }
            }
        }

        if (ids.isEmpty()) return fallback?.toMutableList()
        return ids
    }

    /**
     * Elements whose text does not parse as an Int are skipped one at a time, so ["3", "x", "5"]
     * yields [3, 5]. If none parse, it returns a copy of the fallback or null.
     */
    private fun parseIntArray(root: JSONObject?, fallback: List<Int>?): MutableList<Int>? {
        val ids = ArrayList<Int>()

        if (root != null) {
            val array = root.optJSONArray(StringDecoder.decode(""))
            if (array != null) {
                val length = array.length()

                for (i in 0 until length) {
                    try {
                        val id = array.optString(i).toInt()
                        ids.add(id)
                    } catch (ignored: NumberFormatException) {
                    }
                }
            }
        }

        if (ids.isEmpty()) return fallback?.toMutableList()
        return ids
    }

    private fun readIntOrDefault(root: JSONObject?, defaultValue: Int): Int {
        // Only the first array element is read. "12" gives 12, while "abc", a missing array or an
        // empty one gives defaultValue.
        val value = readFirstString(root)?.toIntOrNull() ?: return defaultValue
        return value
    }

    /**
     * True only when the first element reads "true" in any letter case. Anything else, or nothing,
     * gives false.
     */
    private fun readBoolean(root: JSONObject?): Boolean {
        val value = readFirstString(root) ?: return false
        return value.toBoolean()
    }

    /**
     * MODE_ON is the value that turns preloading on and selects the two-tag mode.
     */
    companion object {
        const val MODE_OFF = 0
        const val MODE_ON = 1
    }
}
