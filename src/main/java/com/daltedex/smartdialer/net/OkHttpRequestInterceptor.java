/*
 * Rewrites each outgoing OkHttp request and reads the server clock from the replies. intercept
 * first puts "/a" in front of the path and replaces the _version query parameter, then hands POST
 * requests to doSign and sends all other requests straight on. doSign rebuilds a JSON body that
 * holds en_params and tu, adds _sign (and _ts when it is absent) using NetworkUtil.createSign, and
 * retries once with the server's timestamp on result code 4006. Both paths read the reply through
 * parseResponseBody and pass its timestamp to ServerTimeHelper, which doSign also reads when it
 * rewrites a body, so earlier replies shape later requests.
 */
package com.daltedex.smartdialer.net;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.matrixbase.utils.ServerTimeHelper;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.game.crazyso.CrazyUtil;
import com.google.gson.Gson;
import com.tool.account.AccountUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class OkHttpRequestInterceptor implements Interceptor {

    /**
     * Query parameter names for the request timestamp and signature; doSign skips its own signing
     * when _sign is already in the URL.
     */
    private static final String TS_PARAM_NAME = "_ts";
    private static final String SIGN_PARAM_NAME = "_sign";
    private static final String TAG = "interceptor";

    @Override
    @NotNull
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request request = chain.request();
        // httpUrl is passed to doSign, and the try below updates it only after both rewrites
        // succeed.
        HttpUrl httpUrl = request.url();

        try {
            String prefix = "/a";
            StringBuilder s = new StringBuilder();
            String url = request.url().encodedPath();
            // The check keeps the prefix from being added twice. For example, "/b/c" and "/auth"
            // become "/a/b/c" and "/a/auth", but "/a/b" is left as it is.
            if (!url.startsWith(prefix + "/")) {
                s.append(prefix);
            }
            s.append(url);
            String newPath = s.toString();
            s = new StringBuilder();
            // The rebuilt URL keeps the scheme, host, port and query, with the new path.
            s.append(request.url().newBuilder().encodedPath(newPath).build());
            String newUrl = s.toString();
            request = request.newBuilder().url(newUrl).build();

            // Removing the parameter before adding it keeps a single _version value, which goes to
            // the end: "?_version=1&x=2" becomes "?x=2&_version=" followed by adGateVersion.
            HttpUrl.Builder builder = request.url().newBuilder();
            builder.removeAllQueryParameters("_version");
            builder.addQueryParameter("_version", BaseUtil.getBasePackageInfo().adGateVersion);
            request = request.newBuilder().url(builder.build()).build();
            httpUrl = request.url();
        } catch (Exception e) {
            // On failure the request keeps whatever part of the rewrite was done and is still
            // sent.
            e.printStackTrace();
        }
        // Only POST requests are signed; doSign sends the request itself and returns that
        // response, so the code below runs only for other methods.
        if (TextUtils.equals("POST", request.method())) {
            return doSign(chain, request, httpUrl);
        }
        Response response = chain.proceed(request);
        try {
            if (response.body() == null) {
                return response;
            }
            // parseResponseBody reads from a copy of the buffered body, so the response returned
            // below can still be read by the caller.
            String json = parseResponseBody(response);
            if (TextUtils.isEmpty(json)) {
                return response;
            }
            BaseResponse baseResponse = new Gson().fromJson(json, BaseResponse.class);
            if (baseResponse == null) {
                return response;
            }
            // Only the timestamp is used here; result codes are checked only for POST, in doSign.
            ServerTimeHelper.setServerTime(baseResponse.timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * newBody stays null unless the request body is a JSON object that has both en_params and tu,
     * so most POSTs keep their original body.
     */
    private Response doSign(@NotNull Chain chain, Request request, HttpUrl httpUrl) throws IOException {
        RequestBody newBody = null;

        JSONObject object = requestBodyToMap(httpUrl, request.body());
        if (object != null) {
            try {
                // isNull is true for a missing key and for a JSON null, so both keys must be
                // present and non-null.
                if (!object.isNull("en_params") && !object.isNull("tu")) {
                    long serverTime = ServerTimeHelper.getServerTime();
                    // optInt reads each value as an int, and a non-numeric value becomes 0; the
                    // stored server time is passed with it to CrazyUtil.
                    String en_params = CrazyUtil.a(serverTime, object.optInt("en_params"));
                    object.remove("en_params");
                    String newTu = CrazyUtil.b(serverTime, object.optInt("tu"));
                    object.remove("tu");
                    object.put("en_params", en_params);
                    object.put("tu", newTu);
                    object.put("ts", String.valueOf(serverTime));
                    // The rebuilt body is always typed application/json, whatever content type the
                    // original body had.
                    newBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
                    TLog.w("OkHttp", "new body = [%s]", object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        HttpUrl.Builder builder;
        // A URL that already has _sign goes out as it is, and its reply is returned without the
        // result-code handling below.
        if (httpUrl.queryParameterNames().contains(SIGN_PARAM_NAME)) {
            if (newBody != null) {
                return chain.proceed(request.newBuilder().post(newBody).build());
            } else {
                return chain.proceed(request);
            }
        }
        // newTS is true only for a missing or empty _ts; a non-empty value stays in the URL
        // unchanged.
        String ts = httpUrl.queryParameter(TS_PARAM_NAME);
        boolean newTS = TextUtils.isEmpty(ts);
        int timestamp;
        int newTimestamp;
        try {
            timestamp = Integer.parseInt(ts);
        } catch (Exception e) {
            // The fallback is device time in whole seconds, for example 5999 ms gives 5.
            timestamp = (int) (System.currentTimeMillis() / 1000);
        }
        // The signature is built from the encoded path and the timestamp only. The query and the
        // body are not part of it.
        String sign = NetworkUtil.createSign(httpUrl.encodedPath(), timestamp);
        builder = httpUrl.newBuilder();
        builder.addQueryParameter(SIGN_PARAM_NAME, sign);
        if (newTS) {
            builder.addQueryParameter(TS_PARAM_NAME, String.valueOf(timestamp));
        }
        HttpUrl signedUrl = builder.build();
        Request newRequest;
        if (newBody != null) {
            newRequest = request.newBuilder().url(signedUrl).post(newBody).build();
        } else {
            newRequest = request.newBuilder().url(signedUrl).build();
        }
        Response proceed = chain.proceed(newRequest);
        if (proceed != null && proceed.body() != null) {
            String json = parseResponseBody(proceed);
            if (TextUtils.isEmpty(json)) {
                return proceed;
            }
            BaseResponse baseResponse = null;
            try {
                baseResponse = new Gson().fromJson(json, BaseResponse.class);
            } catch (Exception e) {
            }
            if (baseResponse == null) {
                return proceed;
            }
            try {
                ServerTimeHelper.setServerTime(baseResponse.timestamp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A 4006 reply leads to one more request, and its response is returned without any
            // further checks.
            if (baseResponse.resultCode == 4006) {
                // Re-sign with the server's timestamp and retry
                newTimestamp = baseResponse.timestamp;
                sign = NetworkUtil.createSign(httpUrl.encodedPath(), newTimestamp);
                httpUrl = httpUrl.newBuilder().addQueryParameter(SIGN_PARAM_NAME, sign).setQueryParameter(TS_PARAM_NAME, String.valueOf(newTimestamp)).build();
                Request.Builder retry = request.newBuilder().url(httpUrl);
                return chain.proceed(newBody != null ? retry.post(newBody).build() : retry.build());
            } else if (baseResponse.resultCode == 4003) {
                // After validateCookie the method goes on and still returns the original 4003
                // response.
                AccountUtil.validateCookie();
            }
            // Any code other than 2000, 4003 included, is recorded as a path_tech event with the
            // code and the URL.
            if (baseResponse.resultCode != 2000) {
                Map<String, Object> events = new HashMap<>();
                events.put("event", "okhttp_request_erro_code");
                events.put("code", baseResponse.resultCode);
                events.put("url", httpUrl.url().toString());
                StatRecorder.record("path_tech", events);
            }
        }
        return proceed;
    }

    private final static String UTF8 = "UTF-8";

    /**
     * Returns the whole body decoded as UTF-8, ignoring any charset in the content type, or null
     * if reading fails. readString consumes only the clone, so the response body is left intact.
     */
    private String parseResponseBody(Response response) {
        try {
            BufferedSource source = response.body().source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            Charset charset = Charset.forName(UTF8);
            return buffer.clone().readString(charset);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Writes the body into a new buffer and parses it as a JSON object. It returns null when there
     * is no body or the text is not a JSON object, and doSign then sends the original body.
     */
    private JSONObject requestBodyToMap(HttpUrl url, RequestBody requestBody) {
        try {
            Buffer buffer = new Buffer();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
                String body = buffer.readUtf8();
                TLog.w("OkHttp", "url = [%s]\n json body = [%s]", url.url().toString(), body);
                return new JSONObject(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
