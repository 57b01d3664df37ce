/*
 * An OkHttp interceptor that sends any request whose path contains the money_ball prefix to the
 * host from EncryptHelper, and encrypts those on a fixed path list. For those paths it moves every
 * query parameter except _token into a JSON body, prefixes the path with /a and encrypts the path,
 * method and body through EncryptSDK. It then sends the ciphertext with the SDK hash and decrypts
 * a 200 response body in place. If encryption is off, the hash is empty or encryption fails, the
 * request goes out unencrypted but still on the rewritten host.
 */
package com.daltedex.smartdialer.net

import android.text.TextUtils
import com.daltedex.base.tplog.TLog
import com.daltedex.smartdialer.usage.StatRecorder
import com.daltedex.encrypt.EncryptSDK
import com.daltedex.encrypt.ReqInfo
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.Charset

class EncryptInterceptor : Interceptor {

    companion object {
        private var TAG = "EncryptInterceptor"
    }

    private val TOKEN = "_token"
    private val POST = "POST"
    private val SIGN = "_sign"
    /**
     * Entries are matched by substring in isTargetPath, and each entry contains NEED_CHANGE_URL,
     * so every target path also gets the host rewrite.
     */
    private var list = mutableListOf("/yellowpage_v3/money_ball/risk_control/btn_log",
            "/yellowpage_v3/money_ball/task/finish",
            "/yellowpage_v3/money_ball/task/award",
            "/yellowpage_v3/money_ball/award_task/finish",
            "/yellowpage_v3/money_ball/award_task/info",
            "/yellowpage_v3/money_ball/money_box/award",
            "/yellowpage_v3/money_ball/video_award"
    )
    private val NEED_CHANGE_URL = "yellowpage_v3/money_ball"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var path = request.url().encodedPath()
        if (!TextUtils.isEmpty(path)) {
            if (path.contains(NEED_CHANGE_URL)) {
                // The host rewrite runs before the enable and path checks, so money_ball requests
                // that are never encrypted still go to the encrypt host.
                val url = request.url().newBuilder().host(EncryptHelper.getEncryptHost()).build()
                request = request.newBuilder().url(url).build()
            }
        }

        //1.加密功能是否开启   2.是否是满足加密的路径
        if (!encryptEnable() || !isTargetPath(path)) {
            return chain.proceed(request)
        }

        val url = request.url()
        val reqBodyStr = getReqBody(request.body())
        TLog.d(TAG, "url = ${url.newBuilder().removeAllQueryParameters(TOKEN).build()}")
        TLog.d(TAG, "method = ${request.method()}")
        TLog.d(TAG, "header = ${request.headers().names()}")
        TLog.d(TAG, "body = $reqBodyStr")

        val newUrl = url.newBuilder()
        // A non-empty body must be a JSON object text, or the JSONObject constructor throws a
        // JSONException out of intercept.
        val bodyJSON = if (reqBodyStr.isEmpty()) JSONObject() else JSONObject(reqBodyStr)

        //url query param处理：除_token外的参数加入到bodyJSON
        val queryNames = url.queryParameterNames()
                .minus(TOKEN)

        queryNames.forEach { name ->
            val values = url.queryParameterValues(name)
            // put overwrites, so for a repeated name only the last value survives: ?id=1&id=2 puts
            // id as "2".
            values.forEach { value -> bodyJSON.put(name, value) }
            //已加入bodyJSON的参数从query中移除
            newUrl.removeAllQueryParameters(name)
        }

        TLog.d(TAG, "bodyJSON = $bodyJSON")

        //原url的pathSegments备份保存，加密接口转换成http://domain/a/pathSegments...
        val orgSegments = url.encodedPathSegments().toMutableList()
        // The URL segments and the path string given to ReqInfo get the same prefix, so the SDK
        // signs the path that is actually sent. For example, /yellowpage_v3/money_ball/task/finish
        // becomes /a/yellowpage_v3/money_ball/task/finish.
        if (!path.startsWith("/a")) {
            orgSegments.add(0, "a")
            path = "/a$path"
        }

        // After prefixing, the list is one longer than pathSize, so the first pathSize slots are
        // overwritten shifted by one and the final segment is appended.
        orgSegments.forEachIndexed { index, s ->
            if (index < url.pathSize())
                newUrl.setEncodedPathSegment(index, s)
            else
                newUrl.addEncodedPathSegment(s)
        }

        //加密
        //pathSegments最后一项
        val lastPathSegment = orgSegments[orgSegments.size - 1]
        // lastPathSegment is only used as the api label in the response statistic.
        val httpMethod = request.method().toLowerCase()
        val jsonObj = bodyJSON.toString()
        val reqInfo = ReqInfo(path, httpMethod, "", jsonObj)
        val repInfo = EncryptSDK.encrypt(reqInfo)
        val _hash = EncryptSDK.getHash()

        if (_hash.isEmpty()) {
            TLog.d(TAG, "current hash is empty!!")
            // This fallback keeps the original query and body, with only the host changed.
            return chain.proceed(request)
        }

        if (repInfo.code != 0 || repInfo.data.isNullOrEmpty()) {
            TLog.d(TAG, "encrypt failed!! rep=$repInfo")
            return chain.proceed(request)
        }

        val newRequest = when {
            // The comparison is exact, so only the uppercase method POST takes this branch, and
            // the original content type is kept for the ciphertext.
            request.method() == POST -> {
                //body替换为加密数据，query部分尾部追加hash值
                val encryptUrl = newUrl.addQueryParameter("_hash", _hash).build()
                request.newBuilder().url(encryptUrl)
                        .post(RequestBody.create(request.body()?.contentType(), repInfo.data!!)).build()
            }
            else -> {
                // For non-POST methods the ciphertext travels as the data query parameter, since
                // there is no body to replace.
                newUrl.addQueryParameter("data", repInfo.data)
                        .addQueryParameter("_hash", _hash)
                request.newBuilder().url(newUrl.build()).build()
            }
        }

        TLog.d(TAG, "new query = ${newRequest.url().newBuilder().removeAllQueryParameters(TOKEN).build().query()}")

        val response = chain.proceed(newRequest)
        // Only status 200 is decrypted, and the statistic is recorded for each of them; any other
        // status is returned untouched.
        if (response.code() == 200) {
            val responseStr = parseResponseBody(response) ?: ""
            TLog.d(TAG, "onResponse:  $responseStr")

            //解密
            val responseInfo = ReqInfo(reqInfo.url, reqInfo.method, reqInfo.header, responseStr)
            val decryptRep = EncryptSDK.decrypt(responseInfo)

            val stat = hashMapOf<String, Any>("event" to "encrypt_response", "api" to lastPathSegment, "code" to decryptRep.code)
            StatRecorder.record("path_encrypt", stat)

            if (decryptRep.code == 0 && !decryptRep.data.isNullOrEmpty()) {
                TLog.d(TAG, "onResponse: decrypt success ${decryptRep.data}")
                return response.newBuilder().body(ResponseBody.create(response.body()?.contentType(), decryptRep.data!!)).build()
            } else {
                // On failure the original response is returned, and its body is still readable
                // because parseResponseBody read only a buffered copy.
                TLog.d(TAG, "onResponse: decrypt failed!! response=$responseStr")
            }
        }

        return response
    }

    private fun encryptEnable(): Boolean {
        return EncryptHelper.encryptEnable()
    }

    private fun isTargetPath(path: String): Boolean {
        // Returns true if any list entry occurs in the path.
        var enable = false
        list.forEach { reg ->
            if (path.contains(reg))
                enable = true
        }
        return enable
    }

    /**
     * The body is copied into a buffer and decoded with the content type's charset, or UTF-8. A
     * null body or a write error yields an empty string.
     */
    private fun getReqBody(body: RequestBody?) = body?.run {
        val defaultCharset = Charset.forName("UTF-8")
        val buffer = Buffer()

        try {
            writeTo(buffer)
            val charset = contentType()?.charset(defaultCharset) ?: defaultCharset
            buffer.readString(charset)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    } ?: ""

    private fun parseResponseBody(response: Response?) = response?.run {
        val body = body()

        try {
            val source = body?.source()
            // This asks for the whole body to be buffered in memory. Any exception yields null,
            // which the caller turns into an empty string.
            source?.request(Long.MAX_VALUE)

            //读取缓冲区副本，不消耗原始响应流
            val buffer = source?.buffer()
            val defaultCharset = Charset.forName("UTF-8")

            buffer?.clone()?.readString(defaultCharset)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
