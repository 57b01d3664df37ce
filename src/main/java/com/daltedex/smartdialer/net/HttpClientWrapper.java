/*
 * Builds and runs one synchronous OkHttp call through a fluent builder: setters fill fields or
 * forward straight into an OkHttpClient.Builder and a Request.Builder, and send assembles and
 * executes the request. Without a full url, send builds one from host, port, api and message,
 * attaches a POST body (gzipped when allowed and long enough), and for every secure type except
 * SECURE_TYPE_NONE appends token, timestamp and version parameters plus a _sign value. Failures
 * become numeric codes in a NativeHttpResponse instead of exceptions, and the latest body and code
 * are written to preferences.
 */
package com.daltedex.smartdialer.net;

import android.text.TextUtils;
import android.util.Base64;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.SharedOkHttpConnectPool;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.StethoStrategy;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.tool.account.AccountUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientWrapper {

    public static final String TAG = "HttpClientWrapper";

    /**
     * send returns null for any other value; the field defaults to 0, so an unset method means
     * GET.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /**
     * These share one int with real statuses from response.code(), so a server that really answers
     * 407 or 408 looks the same as the local unknown-host or timeout outcome.
     */
    public final static int CLIENT_ERROR = 400;
    public final static int OK = 200;
    public final static int NOT_FOUND = 404;
    public static final int REQUEST_TIMEOUT = 408;
    public final static int UNKNOWN_ERROR = 500;
    public static final int UNKNOWN_HOST = 407;
    public static final int CLIENT_IO_EXCEPTION = 10000;
    public static final int SELF_PROXY = 9999;

    /**
     * Only SECURE_TYPE_NONE skips the appended parameters; types ONE and TWO also compute an MD5
     * sign, while every other type gets the parameters with an empty _sign.
     */
    public static final int SECURE_TYPE_NONE = -1;
    public final static int SECURE_TYPE_ZERO = 0;
    public final static int SECURE_TYPE_ONE = 1;
    public final static int SECURE_TYPE_TWO = 2;
    public final static int SECURE_TYPE_THREE = 3;
    public final static int SECURE_TYPE_FOUR = 4;

    public static final int TIME_OUT = 30;
    public static final int TIME_OUT_AUTH_INFO = 5;
    public static final String LOGIN_API = "/auth/login";
    public static final String AUTH_INFO_API = "/auth/info";
    /**
     * A Server header starting with this prefix turns any status other than 200 or 400 into
     * SELF_PROXY.
     */
    private static final String SELF_PROXY_NAME = "TornadoServer";


    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    public static final String HEADER_COOKIE = "Cookie";
    public static final String HEADER_SET_COOKIE = "Set-Cookie";
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_SERVER = "Server";
    public static final String ENCODING_GZIP = "gzip";

    /**
     * Compared with the message's char count, not its UTF-8 byte count; only a message longer than
     * 64 chars is compressed.
     */
    public static final int MIN_GZIP_LENGTH = 64;

    private OkHttpClient.Builder mClientBuilder;
    private Request.Builder mRequestBuilder;

    private int mSecureType;

    private int mRequestMethod;
    private String mHost;
    private int mPort;
    private String mApi;
    /**
     * Version 3 changes how the signature base is built and omits the raw POST body from it.
     */
    private int mVersion;
    /**
     * For GET it is appended verbatim to the url, so it is expected to start with "?" (signing
     * drops its first char); for POST it is the body and must be non-null.
     */
    private String mMessage;
    private boolean mAllowRequestGzip;
    private String mCookie;
    private String mUrl;
    private boolean mIsHttps;

    /**
     * Each wrapper owns fresh builders, but every client shares one connection pool and gets the
     * NetHandler interceptor.
     */
    public HttpClientWrapper(int secureType) {
        mClientBuilder = new OkHttpClient.Builder()
                .connectionPool(SharedOkHttpConnectPool.getInst())
                .addInterceptor(NetHandler.toServer());
        mRequestBuilder = new Request.Builder();

        mSecureType = secureType;
    }

    public HttpClientWrapper requestMethod(int method) {
        mRequestMethod = method;
        return this;
    }

    /**
     * Keeps any existing value and adds another header of the same name, while requestHeader
     * replaces it.
     */
    public HttpClientWrapper addRequestHeader(String name, String value) {
        mRequestBuilder.addHeader(name, value);
        return this;
    }

    public HttpClientWrapper requestHeader(String name, String value) {
        mRequestBuilder.header(name, value);
        return this;
    }

    public HttpClientWrapper url(String url) {
        mUrl = url;
        return this;
    }

    public HttpClientWrapper host(String host) {
        mHost = host;
        return this;
    }

    public HttpClientWrapper port(int port) {
        mPort = port;
        return this;
    }

    public HttpClientWrapper api(String api) {
        mApi = api;
        return this;
    }

    public HttpClientWrapper version(int version) {
        mVersion = version;
        return this;
    }

    /**
     * Applies the SSL setting at once, so a later isHttps(false) does not undo followSslRedirects
     * already set on the client builder.
     */
    public HttpClientWrapper isHttps(boolean isHttps) {
        mIsHttps = isHttps;
        prepareSSLIfNeeded();
        return this;
    }

    public HttpClientWrapper message(String message) {
        mMessage = message;
        return this;
    }

    public HttpClientWrapper allowRequestGzip(boolean allow) {
        mAllowRequestGzip = allow;
        return this;
    }

    public HttpClientWrapper addNetworkInterceptor() {
        StethoStrategy.addNetworkInterceptor(mClientBuilder);
        return this;
    }

    /**
     * The header is set only for a non-empty cookie, so cookie(null) leaves an earlier Cookie
     * header in place; the stored value is also scanned for auth_token when signing.
     */
    public HttpClientWrapper cookie(String cookie) {
        mCookie = cookie;
        if (!TextUtils.isEmpty(mCookie)) { 
            requestHeader(HEADER_COOKIE, mCookie);
        }
        return this;
    }

    /**
     * Sets connect and read timeouts only; the write timeout keeps its previous value.
     */
    public HttpClientWrapper timeOut(long timeout, TimeUnit timeUnit) {
        mClientBuilder.connectTimeout(timeout, timeUnit)
                .readTimeout(timeout, timeUnit);
        return this;
    }

    public HttpClientWrapper connectTimeOut(long time, TimeUnit timeUnit) {
        mClientBuilder.connectTimeout(time, timeUnit);
        return this;
    }

    public HttpClientWrapper readTimeOut(long time, TimeUnit timeUnit) {
        mClientBuilder.readTimeout(time, timeUnit);
        return this;
    }

    public HttpClientWrapper writeTimeOut(long time, TimeUnit timeUnit) {
        mClientBuilder.writeTimeout(time, timeUnit);
        return this;
    }

    public interface HttpClientWrapperCallback {
        /**
         * Receives the final request url, signing parameters included, just before the call
         * executes.
         */
        void getRequestUrl(String url);
    }

    public NativeHttpResponse send() {
        return send(null);
    }

    /**
     * Steps run in order: validate the method, build or take the url, build client and request,
     * then execute. The url building runs outside the try, so an exception there (for example a
     * null host or a null POST message) leaves send instead of becoming a response code.
     */
    public NativeHttpResponse send(HttpClientWrapperCallback callback) {
        if (mRequestMethod != METHOD_GET && mRequestMethod != METHOD_POST) {
            return null;
        }

        if (TextUtils.isEmpty(mUrl)) {
            prepareHostAndPort();
            prepareUrlAndRequest();
        } else {
            // With an explicit url the host, api, message and secure type are not applied, so no
            // body and no signature parameters are added here.
            mRequestBuilder.url(mUrl);
            TLog.i(TAG, "prepareUrlAndRequest request url:" + mUrl);
        }

        // Builders are built on each send, so a second send on the same wrapper reuses all
        // accumulated state.
        OkHttpClient client = mClientBuilder.build();
        Request request = mRequestBuilder.build();

        NativeHttpResponse resp = new NativeHttpResponse();

        try {
            if (callback != null && request != null) {
                callback.getRequestUrl(request.url().toString());
            }
            Response response = client.newCall(request).execute();
            parseResponse(response, resp);

            // Stored only when a response was parsed; the code is stored below on every path.
            PrefUtil.setKey("recent_api_response", resp.body);
        } catch (SocketTimeoutException ste) {
            resp.code = REQUEST_TIMEOUT;
            resp.body = ste.getMessage();
            TLog.printStackTrace(ste);
        } catch (UnknownHostException uhe) {
            resp.code = UNKNOWN_HOST;
            resp.body = uhe.getMessage();
            TLog.printStackTrace(uhe);
        } catch (IOException e) {
            resp.code = CLIENT_IO_EXCEPTION;
            resp.body = e.getMessage();
            TLog.printStackTrace(e);
        } catch (Exception e) {
            resp.code = UNKNOWN_ERROR;
            resp.body = e.getMessage();
            TLog.printStackTrace(e);
        } catch (Error e) {
            resp.code = UNKNOWN_ERROR;
            resp.body = e.getMessage();
            TLog.printStackTrace(e);
        }

        PrefUtil.setKey("recent_api_result", resp.code);

        return resp;
    }

    private void prepareHostAndPort() {
        mHost.contains("backend.example");
    }

    private void prepareUrlAndRequest() {
        String url = null;

        String strHttpProtocol = "http://";
        if (mIsHttps) {
            strHttpProtocol = "https://";
        }

        url = strHttpProtocol + mHost + ":" + mPort + "" + mApi;

        switch (mRequestMethod) {
            case METHOD_GET: {
                if (!TextUtils.isEmpty(mMessage)) {
                    url += mMessage;
                }
                break;
            }
            case METHOD_POST: {
                preparePostBody();
                break;
            }
            default:
                break;
        }

        if (mSecureType != SECURE_TYPE_NONE) {
            String authToken = "";
            {
                // A token from an auth_token cookie replaces the account token, and the last such
                // cookie wins; 11 is the length of "auth_token=".
                String[] cookieItem = mCookie == null ? new String[0] : mCookie.split(";\\s*");
                authToken = AccountUtil.getAuthToken();
                for (String item : cookieItem) {
                    if (item.startsWith("auth_token=")) {
                        authToken = item.substring(11);
                    }
                }
            }

            String sign = "";
            StringBuilder postString = new StringBuilder();
            {
                boolean needSign = mSecureType == SECURE_TYPE_ONE || mSecureType == SECURE_TYPE_TWO;
                // Example: token t, time 5 s, version 2 gives "_token=t&_ts=5&_v=2"; the timestamp
                // is in whole seconds.
                postString.append("_token=").append(authToken).append("&_ts=").append(System.currentTimeMillis() / 1000).append("&_v=").append(mVersion);
                if (needSign) {
                    StringBuilder signString = new StringBuilder();
                    String method = (mRequestMethod == METHOD_GET) ? "GET" : "POST";
                    signString.append(method);

                    // Other versions sign the full url, which for GET already carries the message;
                    // version 3 signs "&" plus the api path instead.
                    if (mVersion != 3) {
                        signString.append(url);

                    } else {
                        StringBuilder pathFormat =new StringBuilder();
                        pathFormat.append("&").append(mApi);
                        signString.append(pathFormat);
                    }

                    // The leading "&" makes split yield an empty first element that sorts first,
                    // so the joined string also starts with "&". Example with message "?b=1&a=2":
                    // elements "", "_token=t", "_ts=5", "_v=2", "b=1", "a=2" sort to "",
                    // "_token=t", "_ts=5", "_v=2", "a=2", "b=1", joined as
                    // "&_token=t&_ts=5&_v=2&a=2&b=1". Sorting compares whole "key=value" strings.
                    StringBuilder para = new StringBuilder("&" + postString.toString());
                    if (mRequestMethod == METHOD_GET && mMessage.length() > 0) {
                        para.append('&').append(mMessage.substring(1));
                    }
                    String[] paras = para.toString().split("&");
                    Arrays.sort(paras);

                    boolean first = true;
                    StringBuilder param = new StringBuilder();
                    for (String p: paras) {
                        if (!first) {
                            param.append('&');
                        }
                        param.append(p);
                        first = false;
                    }
                    signString.append(param.toString());


                    // For versions other than 3, a POST body is signed raw, after the sorted
                    // parameters.
                    if (mVersion != 3) {
                        if (mRequestMethod == METHOD_POST) {
                            signString.append('&').append(mMessage);
                        }
                    }
                    // The secret comes from preferences and defaults to empty; it goes last in the
                    // base and never into the url.
                    signString.append('&').append(PrefEssentialUtil.getKeyString("seattle_tp_secret", ""));

                    // The 16-byte MD5 digest becomes 22 URL-safe Base64 chars without padding or
                    // line breaks; if either exception occurs, sign stays empty and "_sign=" is
                    // sent with no value.
                    try {
                        final MessageDigest md = MessageDigest.getInstance("MD5");
                        byte[] digest = md.digest(signString.toString().getBytes("utf-8"));
                        sign = Base64.encodeToString(digest, Base64.URL_SAFE|Base64.NO_PADDING|Base64.NO_WRAP);
                    } catch (NoSuchAlgorithmException e) {
                        TLog.printStackTrace(e);
                    } catch (UnsupportedEncodingException e) {
                        TLog.printStackTrace(e);
                    }

                }
            }
            // A GET with a message already has a query string, so parameters follow with '&';
            // otherwise they open one with '?'.
            url += (mRequestMethod == METHOD_GET) && mMessage.length() > 0 ? '&' : '?';
            url += postString.toString();
            url += "&_sign=" + sign;
        }

        mRequestBuilder.url(url);
        TLog.i(TAG, "request url:" + url);
    }

    /**
     * Tries gzip first; when gzip is off, the message is too short, or compression yields nothing,
     * it falls back to the plain message, and Content-Encoding is set only on the gzip path.
     */
    private void preparePostBody() {
        RequestBody requestBody = null;
        if (mAllowRequestGzip && mMessage.length() > MIN_GZIP_LENGTH) {
            byte[] bytes;
            try {
                bytes = mMessage.getBytes("UTF-8");
                ByteArrayOutputStream outputStream = null;
                GZIPOutputStream gzipOutputStream = null;
                try {
                    outputStream = new ByteArrayOutputStream();
                    gzipOutputStream = new GZIPOutputStream(outputStream);
                    gzipOutputStream.write(bytes);
                    gzipOutputStream.finish();
                    outputStream.flush();
                } catch (UnsupportedEncodingException uee) {
                    TLog.printStackTrace(uee);
                } catch (IOException e) {
                    TLog.printStackTrace(e);
                } finally {
                    if (gzipOutputStream != null) {
                        try {
                            gzipOutputStream.close();
                        } catch (IOException e) {
                            TLog.printStackTrace(e);
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            TLog.printStackTrace(e);
                        }
                    }
                }
                // Read after both streams are closed; closing a ByteArrayOutputStream keeps its
                // bytes readable, and size 0 means compression failed.
                if (outputStream != null && outputStream.size() > 0) {
                    requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), outputStream.toByteArray());
                    mRequestBuilder.post(requestBody).header(HEADER_CONTENT_ENCODING, ENCODING_GZIP);
                }
            } catch (UnsupportedEncodingException uee) {
                TLog.printStackTrace(uee);
            }
        }

        if (requestBody == null) {
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mMessage);
            mRequestBuilder.post(requestBody);
        }
    }

    private void prepareSSLIfNeeded() {
        if (mIsHttps) {
            // Certificate and host name checks use the platform defaults
            mClientBuilder.followSslRedirects(true);
        }
    }

    /**
     * Maps the status, keeps a single Set-Cookie value when present, and reads the whole body as a
     * string, which can throw IOException into the caller's catch.
     */
    private void parseResponse(Response response, NativeHttpResponse nativeHttpResponse) throws IOException {
        nativeHttpResponse.code = response.code();

        // 200 and 400 stay as they are even from the proxy server, so callers can still read
        // normal and client-error answers.
        if (nativeHttpResponse.code != OK && nativeHttpResponse.code != CLIENT_ERROR) {
            String server = response.header(HEADER_SERVER);
            if (server != null && server.startsWith(SELF_PROXY_NAME)) {
                nativeHttpResponse.code = SELF_PROXY;
            }
        }

        String cookie = response.header(HEADER_SET_COOKIE);
        if (!TextUtils.isEmpty(cookie)) {
            nativeHttpResponse.cookie = cookie;
        }

        nativeHttpResponse.body = response.body().string();
    }


    /**
     * Tries proxies from NetworkUtil on port 8080 in random order until one returns 400, 200, 500
     * or SELF_PROXY, which counts as final. Each other outcome removes that host from the list and
     * tries the next, so once all fail it returns the last outcome. The proxy stays set on the
     * shared client builder afterwards. With no proxies it records the error flags and returns
     * null.
     */
    private NativeHttpResponse tryProxy(boolean hostNameStatusError, boolean hostNameError) {
        ArrayList<String> proxyList = NetworkUtil.getWS2ProxyAddress();
        Map<String, Object> sendParams = new HashMap<>();
        sendParams.put("host_name_status_error", hostNameStatusError);
        sendParams.put("host_name_error", hostNameError);

        if (proxyList != null && proxyList.size() > 0) {
            NativeHttpResponse nativeHttpResponse = new NativeHttpResponse();
            while (proxyList.size() > 0) {
                int total = proxyList.size();
                int index = new Random().nextInt(total);

                String proxyHost = proxyList.get(index);

                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, 8080));
                mClientBuilder.proxy(proxy);

                OkHttpClient client = mClientBuilder.build();
                Request request = mRequestBuilder.build();

                // stays true unless the proxy gave a final answer
                boolean retry = true;
                try {
                    Response response = client.newCall(request).execute();
                    parseResponse(response, nativeHttpResponse);
                    if (nativeHttpResponse.code == CLIENT_ERROR || nativeHttpResponse.code == OK || nativeHttpResponse.code == UNKNOWN_ERROR || nativeHttpResponse.code == SELF_PROXY) {
                        retry = false;
                    }
                } catch (SocketTimeoutException ste) {
                    nativeHttpResponse.code = REQUEST_TIMEOUT;
                    nativeHttpResponse.body = ste.getMessage();
                    TLog.printStackTrace(ste);
                } catch (UnknownHostException uhe) {
                    nativeHttpResponse.code = UNKNOWN_HOST;
                    nativeHttpResponse.body = uhe.getMessage();
                    TLog.printStackTrace(uhe);
                } catch (IOException e) {
                    nativeHttpResponse.code = CLIENT_IO_EXCEPTION;
                    nativeHttpResponse.body = e.getMessage();
                    TLog.printStackTrace(e);
                } catch (RuntimeException e) {
                    nativeHttpResponse.code = UNKNOWN_ERROR;
                    nativeHttpResponse.body = e.getMessage();
                    TLog.printStackTrace(e);
                } catch (Error err) {
                    nativeHttpResponse.code = UNKNOWN_ERROR;
                    TLog.printStackTrace(err);
                }

                // Records per host whether it was retried; these entries reach StatRecorder only
                // on the no-proxy path, which never has them.
                sendParams.put(proxyHost, retry);

                if (!retry) {
                    return nativeHttpResponse;
                } else {
                    // Removes from the list that NetworkUtil returned, so the loop ends after
                    // every host has been tried once.
                    proxyList.remove(proxyHost);
                }
            }
            return nativeHttpResponse;
        } else {
            StatRecorder.record("path_proxy", sendParams);

            return null;
        }
    }
}
