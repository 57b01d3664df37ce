/*
 * Downloads the ad frequency-control and expiry policy from the server and turns it into
 * PolicyItem objects. fetchPolicy checks the context and settings, the network, a token from
 * MediationManager and a three-hour refresh window, then sends a GET through OkHttpProcessor and
 * hands the result to PolicyResponseCallback. On a 200 response whose JSON status counts as
 * success, the callback parses the body with parsePolicies, pushes the items to the shared policy
 * control, and stores the raw body and fetch time in settings. That stored time is what the
 * refresh window reads on the next call. Every response and every error is also reported to the
 * data collector.
 */
package com.eldedor.android.mediation.sdk.policy

import android.content.Context
import android.text.TextUtils
import com.eldedor.android.mediation.api.IMaterialSettings
import com.eldedor.android.mediation.http.HttpCmd
import com.eldedor.android.mediation.http.OkHttpCallBack
import com.eldedor.android.mediation.http.OkHttpProcessor
import com.eldedor.android.mediation.sdk.MediationManager
import com.eldedor.android.mediation.utility.NetworkUtils
import com.eldedor.android.resource.ui.core.ResourceTransform
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * 频控/过期配置下载
 */
object PolicyLoader {
    // 频控配置刷新间隔，3小时
    private val POLICY_REFRESH_FREQUENCY = TimeUnit.HOURS.toMillis(3)

    //加载频控、过期配置
    fun fetchPolicy(context: Context?, settings: IMaterialSettings?) {
        if (null == context || null == settings) {
            return
        }

        //未连接网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return
        }

        //没有token时，不能请求频控配置
        val token = MediationManager.sUtility?.token
        if (TextUtils.isEmpty(token)) {
            return
        }

        //判断更新周期
        val policyUpdateTime = settings.policyUpdateTime
        // A stored time of zero or less means no successful fetch has been recorded yet, so the
        // window check is skipped. Example: a last fetch at 10:00 and a current time of 12:30 give
        // 2.5 hours, which is under 3, so no request is sent; at 13:00 the request goes ahead.
        if (policyUpdateTime > 0) {
            val currentTime = System.currentTimeMillis()
            if ((currentTime - policyUpdateTime) < POLICY_REFRESH_FREQUENCY) {
                return
            }
        }
        val params: MutableMap<String, String> = LinkedHashMap()
        // The params map is empty. The callback keeps the same settings object so that a
        // successful response is written back into it.
        OkHttpProcessor.getInstance().get(HttpCmd.GET_POLICY_CONFIG.url, params, PolicyResponseCallback(settings))
    }

    class PolicyResponseCallback(private val settings: IMaterialSettings) : OkHttpCallBack() {
        override fun onResponse(code: Int, body: Any?) {
            // Treats the response body as text before handing it to onPolicyResponse.
            onPolicyResponse(code, body as String?)
        }

        override fun onError(e: Exception) {
            val event = com.game.matrix_moneyball.StringDecoder.decode("")
            // Errors only report an event carrying the exception message. Settings and the update
            // time stay unchanged, so the next fetchPolicy call can retry without waiting for the
            // refresh window.
            val extra: MutableMap<String, String> = mutableMapOf(
                com.game.matrix_moneyball.StringDecoder.decode("") to com.game.matrix_moneyball.StringDecoder.decode(""),
                com.game.matrix_moneyball.StringDecoder.decode("") to (e.message ?: ""),
            )
            MediationManager.sDataCollect?.recordInternalData(event, extra)
        }

        fun onPolicyResponse(code: Int, result: String?) {
            // All three conditions must hold. Otherwise nothing is parsed or stored, and the old
            // update time stays in place.
            if (code == HttpURLConnection.HTTP_OK && result != null && isSuccess(result)) {
                val policies = parsePolicies(result)
                // Policies reach the live control before being saved. The update time is written
                // last, so the three-hour window starts from this success.
                MediationManager.sPolicyControl?.updatePolicies(policies)
                settings.setPolicy(result)
                settings.setPolicyUpdateTime(System.currentTimeMillis())
            }

            // Reported for every response, successful or not, with the HTTP code and the raw body.
            val event = com.game.matrix_moneyball.StringDecoder.decode("")
            val extra: MutableMap<String, Any> = mutableMapOf(
                com.game.matrix_moneyball.StringDecoder.decode("") to com.game.matrix_moneyball.StringDecoder.decode(""),
                com.game.matrix_moneyball.StringDecoder.decode("") to code,
                com.game.matrix_moneyball.StringDecoder.decode("") to (result ?: ""),
            )
            MediationManager.sDataCollect?.recordInternalData(event, extra)
        }
    }

    fun isSuccess(result: String): Boolean {
        try {
            val json = JSONObject(result)
            // A missing status field defaults to 0, so a JSON body without it counts as success.
            // Any non-zero value fails, and text that can't be parsed returns false through the
            // catch.
            return 0 == json.optInt(com.game.matrix_moneyball.StringDecoder.decode(""), 0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    fun parsePolicies(policies: String): List<PolicyItem> {
        val items: MutableList<PolicyItem> = mutableListOf()
        try {
            val json = JSONObject(policies)
            // (1) 解密频控策略
            val policyData = json.optString(com.game.matrix_moneyball.StringDecoder.decode(""))
            // The encrypted string field takes precedence. If it is present but decrypt returns
            // null, data is null and no items are returned, even when the plain object field
            // exists. The plain object is used only when the string is absent or empty.
            val data = if (!TextUtils.isEmpty(policyData)) {
                val decryptedData = ResourceTransform.decrypt(policyData)
                if (decryptedData != null) JSONObject(decryptedData) else null
            } else {
                json.optJSONObject(com.game.matrix_moneyball.StringDecoder.decode(""))
            }

            if (null == data) {
                return items
            }

            // (2) 解析频控策略
            val keys = data.keys()
            // Each top-level key becomes one PolicyItem, except one reserved key that is skipped.
            // A value that isn't a JSON object throws JSONException, which ends the loop, and the
            // items gathered so far are returned.
            while (keys.hasNext()) {
                val adKey = keys.next()
                if (adKey != com.game.matrix_moneyball.StringDecoder.decode("")) {
                    val item = data.getJSONObject(adKey)
                    items.add(parsePolicy(adKey, item))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return items
    }

    /**
     * Builds one PolicyItem from a key and its settings object. Numeric fields missing from the
     * object default to 0.
     */
    private fun parsePolicy(adKey: String, item: JSONObject): PolicyItem {
        val policy = PolicyItem()
        policy.setKey(adKey)

        // (1) 解析频控配置所使用的Ad Key
        val index = adKey.indexOf(com.game.matrix_moneyball.StringDecoder.decode(""))
        // Without the separator, the whole key is split into key parts and no sub-key parts are
        // set. With it, the text before the first occurrence gives the key parts and the text
        // after gives the sub-key parts. substring(index + 1) skips exactly one character at that
        // position.
        if (index < 0) {
            val strings = adKey.split(com.game.matrix_moneyball.StringDecoder.decode(""))
            policy.setKeyParts(strings)
        } else {
            // (1.1) 分隔符之前的部分
            var s = adKey.substring(0, index)
            val strings = s.split(com.game.matrix_moneyball.StringDecoder.decode(""))
            policy.setKeyParts(strings)

            // (1.2) 分隔符之后的部分
            s = adKey.substring(index + 1)
            val types = s.split(com.game.matrix_moneyball.StringDecoder.decode(""))
            policy.setSubKeyParts(types)
        }

        // (2) 解析频控配置的过期时长
        policy.setExpireDuration(item.optLong(com.game.matrix_moneyball.StringDecoder.decode(""), 0))

        // (3) 解析频控配置的过期次数
        policy.setExpireCount(item.optInt(com.game.matrix_moneyball.StringDecoder.decode(""), 0))

        // (4) 解析频控配置的点击曝光间隔
        policy.setClickInterval(item.optLong(com.game.matrix_moneyball.StringDecoder.decode(""), 0L))

        // (5) 解析频控配置总展示次数限制
        policy.setShowLimit(item.optInt(com.game.matrix_moneyball.StringDecoder.decode(""), 0))

        // (6) 解析频控配置的点击次数
        policy.setClickLimit(item.optInt(com.game.matrix_moneyball.StringDecoder.decode("")))

        // (7) 解析频控配置的时段过期
        val periods = item.optJSONArray(com.game.matrix_moneyball.StringDecoder.decode(""))
        if (null != periods) {
            var i = 0
            val size = periods.length()
            // Each entry must split into exactly two parts, an Int count followed by a Long hours
            // value. Entries with any other number of parts are skipped. A number that fails to
            // parse is caught, so only that entry is dropped. Example: parts 3 and 24 add a
            // PeriodLimit of count 3 over 24 hours.
            while (i < size) {
                try {
                    val string = periods.getString(i)
                    val values = string.split(com.game.matrix_moneyball.StringDecoder.decode(""))
                    if (values.size == 2) {
                        val count = values[0].toInt()
                        val hours = values[1].toLong()
                        val limit = PeriodLimit()
                        limit.setCount(count)
                        limit.setHours(hours)
                        policy.periodLimits().add(limit)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                i++
            }
        }

        // (8) 解析频控配置的每日限制
        val dailies = item.optJSONArray(com.game.matrix_moneyball.StringDecoder.decode(""))
        if (null != dailies) {
            var i = 0
            val size = dailies.length()
            // Daily limits use the same two-part count-and-hours rule, but they are stored as
            // DailyLimit objects in dailyLimits().
            while (i < size) {
                try {
                    val string = dailies.getString(i)
                    val values = string.split(com.game.matrix_moneyball.StringDecoder.decode(""))
                    if (values.size == 2) {
                        val count = values[0].toInt()
                        val hours = values[1].toLong()
                        val limit = DailyLimit()
                        limit.setCount(count)
                        limit.setHours(hours)
                        policy.dailyLimits().add(limit)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                i++
            }
        }
        // The returned item always has its key set, even when no fields or limits were present.
        return policy
    }
}
