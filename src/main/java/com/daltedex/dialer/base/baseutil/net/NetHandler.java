package com.daltedex.dialer.base.baseutil.net;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one HTTP stack: OkHttp with the host's interceptors, under Retrofit with RxJava 1
 * and Gson. Requests go to the hosts the code names, or, when the pref PREF_SERVER_URL holds a
 * server URL, all of them to that server.
 */
public class NetHandler {
    private static final String TAG = "NetHandler";
    public static final String PREF_SERVER_URL = "net_server_url";
    private static final String BASE_URL = "https://api.games.example/";
    private static OkHttpClient sClient;

    public static <T> T createService(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    /**
     * Posts a JSON body and blocks for the answer: its body, or null when the call fails.
     */
    public static String postRequest(String url, String body) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        try (Response response = getClient().newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            TLog.e(TAG, "postRequest %s failed: %s", url, e.getMessage());
            return null;
        }
    }

    /**
     * The server the app's requests go to: the one of PREF_SERVER_URL when set, else the app's.
     */
    public static String getServerAddress() {
        String server = PrefUtil.getKeyString(PREF_SERVER_URL, "");
        return TextUtils.isEmpty(server) ? BASE_URL : server;
    }

    public static boolean canOutputLog() {
        return BaseUtil.isDebugMode();
    }

    /**
     * Rewrites the request's scheme, host and port to the server of PREF_SERVER_URL, if one is set.
     */
    public static Interceptor toServer() {
        return chain -> {
            String server = PrefUtil.getKeyString(PREF_SERVER_URL, "");
            HttpUrl target = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
            Request request = chain.request();
            if (target == null) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        };
    }

    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectionPool(SharedOkHttpConnectPool.getInst())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS);
            for (Interceptor interceptor : BaseUtil.getAdapter().getSelfInterceptors()) {
                builder.addInterceptor(interceptor);
            }
            sClient = builder.addInterceptor(toServer()).build();
        }
        return sClient;
    }
}
