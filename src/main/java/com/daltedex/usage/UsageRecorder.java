package com.daltedex.usage;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Queues usage records in memory and uploads them in batches to the stats server named by the
 * AbsUsageAssist given to initialize.
 * <p>
 * Each record is {"type":..., "path":..., "value":{...}}; the map is converted when it is
 * recorded, so later changes to the caller's map do not reach the queued record. An upload POSTs
 * a JSON array of all queued records to https://&lt;server&gt;:&lt;port&gt;/statistic/usage?_token=&lt;token&gt;
 * on a background thread. Records that fail to go out (no network, a stale token, a server error)
 * stay queued for the next send, but a batch the server refuses for what it holds is dropped;
 * beyond MAX_QUEUED the oldest are dropped.
 */
public class UsageRecorder {

    private static final String TAG = "UsageRecorder";

    static final String UPLOAD_PATH = "statistic/usage";
    /**
     * send(false) uploads only once this many records are waiting.
     */
    static final int BATCH_SIZE = 20;
    static final int MAX_QUEUED = 1000;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson sGson = new Gson();

    private static final Object sLock = new Object();
    private static final ArrayDeque<JsonObject> sQueue = new ArrayDeque<>();
    private static final AtomicBoolean sUploadScheduled = new AtomicBoolean(false);
    /**
     * One thread, so uploads never overlap and records keep their order.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private static volatile AbsUsageAssist sAssist;
    private static volatile OkHttpClient sClient;

    /**
     * Records made before this are kept and go out with the first upload after it.
     */
    public static void initialize(AbsUsageAssist assist) {
        sAssist = assist;
        // Rebuilt on the next upload with this assist's timeouts.
        sClient = null;
    }

    public static void record(String type, String path, Map<String, Object> values) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("path", path);
        try {
            item.add("value", values == null ? new JsonObject() : sGson.toJsonTree(values));
        } catch (RuntimeException e) {
            TLog.e(TAG, "drop record %s/%s: %s", type, path, e.getMessage());
            return;
        }
        synchronized (sLock) {
            sQueue.addLast(item);
            trimQueue();
        }
        if (isDebugMode()) {
            TLog.d(TAG, "record %s", item);
        }
        send(false);
    }

    /**
     * realTime uploads whatever is queued now; otherwise only a full batch is uploaded.
     */
    public static void send(boolean realTime) {
        synchronized (sLock) {
            if (sQueue.isEmpty() || (!realTime && sQueue.size() < BATCH_SIZE)) {
                return;
            }
        }
        if (sUploadScheduled.compareAndSet(false, true)) {
            sExecutor.execute(UsageRecorder::upload);
        }
    }

    private static void upload() {
        // Cleared first, so a send during this upload schedules the next one.
        sUploadScheduled.set(false);
        AbsUsageAssist assist = sAssist;
        if (assist == null) {
            return;
        }
        HttpUrl url = buildUrl(assist);
        if (url == null) {
            TLog.w(TAG, "no stats server, records kept");
            return;
        }

        List<JsonObject> batch;
        synchronized (sLock) {
            if (sQueue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(sQueue);
            sQueue.clear();
        }
        JsonArray body = new JsonArray();
        for (JsonObject item : batch) {
            body.add(item);
        }

        boolean sent = false;
        // Refused for what the batch holds (a 4xx other than a stale token or a busy server): it
        // would be refused again, so it is not sent again.
        boolean refused = false;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            try (Response response = client(assist).newCall(request).execute()) {
                sent = response.isSuccessful();
                int code = response.code();
                if (code == 401 || code == 403) {
                    assist.onTokenInvalid();
                } else {
                    refused = code >= 400 && code < 500 && code != 408 && code != 429;
                }
                if (!sent) {
                    TLog.w(TAG, "upload of %s records refused: %s", batch.size(), code);
                } else if (assist.isDebugMode()) {
                    TLog.d(TAG, "uploaded %s records", batch.size());
                }
            }
        } catch (IOException | RuntimeException e) {
            TLog.w(TAG, "upload of %s records failed: %s", batch.size(), e.getMessage());
        }

        if (!sent && !refused) {
            synchronized (sLock) {
                // Back in front, in their old order, ahead of records made meanwhile.
                for (int i = batch.size() - 1; i >= 0; i--) {
                    sQueue.addFirst(batch.get(i));
                }
                trimQueue();
            }
        }
    }

    /**
     * https, or http when the assist's port is 80.
     */
    static HttpUrl buildUrl(AbsUsageAssist assist) {
        String address = assist.getServerAddress();
        if (address == null || address.trim().isEmpty()) {
            return null;
        }
        address = address.trim();
        try {
            int port = assist.getHttpPort();
            HttpUrl.Builder builder = new HttpUrl.Builder().scheme(port == 80 ? "http" : "https")
                    .host(address).port(port).addPathSegments(UPLOAD_PATH);
            String token = assist.getToken();
            if (token != null && !token.isEmpty()) {
                builder.addQueryParameter("_token", token);
            }
            return builder.build();
        } catch (IllegalArgumentException e) {
            TLog.e(TAG, "bad stats server address %s: %s", address, e.getMessage());
            return null;
        }
    }

    private static OkHttpClient client(AbsUsageAssist assist) {
        OkHttpClient client = sClient;
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(assist.getUrlConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(assist.getUrlReadTimeout(), TimeUnit.MILLISECONDS)
                    .addInterceptor(NetHandler.toServer())
                    .build();
            sClient = client;
        }
        return client;
    }

    private static boolean isDebugMode() {
        AbsUsageAssist assist = sAssist;
        return assist != null && assist.isDebugMode();
    }

    /**
     * Caller holds sLock.
     */
    private static void trimQueue() {
        while (sQueue.size() > MAX_QUEUED) {
            sQueue.pollFirst();
        }
    }
}
