// Stand-in for the app's backend (for tests and the start example): a small working replacement
// of the servers the app talks to, on 127.0.0.1, started from stubs/server/data.json.
package stubs.server;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.encrypt.EncryptSDK;
import com.daltedex.encrypt.ReqInfo;
import com.daltedex.encrypt.Result;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's backend in one process: activation and login, the reward endpoints, risk control,
 * remote config, experiments and stats, with the app's signing, clock check and body encryption.
 * <p>
 * start() gives the one server of this class loader (Robolectric gives each sandbox its own),
 * started on a free port; reset() brings it back to data.json for the next test. The app reaches
 * it only once NetHandler's PREF_SERVER_URL names it: pointApp() writes that pref (call it inside
 * the Robolectric test, after the application exists); start() does not.
 * <p>
 * Result codes besides 2000: 4001 bad or missing _sign, 4002 bad phone number, 4003 unknown
 * _token, 4004 malformed request, 4005 encryption required (plaintext, unknown _hash or
 * undecryptable body on an encrypted path), 4006 _ts more than 300 s off (the reply's timestamp is
 * the server time), 4009 touch log refused (too short), 4010 claim without a valid risk-control
 * tag, 4011 empty WeChat code, 4104 wrong verify code, 4020 task not claimable (daily limit, need
 * unmet, unknown task), 4021 piggy bank has nothing to claim, 4040 unknown path (HTTP 404).
 */
public final class BackendServer {
    static final String DATA_FILE = "stubs/server/data.json";
    /** The paths EncryptInterceptor encrypts (POST bodies and the answers to them). */
    static final Set<String> ENCRYPTED = new HashSet<>(Arrays.asList(
            "/yellowpage_v3/money_ball/risk_control/btn_log",
            "/yellowpage_v3/money_ball/task/finish",
            "/yellowpage_v3/money_ball/task/award",
            "/yellowpage_v3/money_ball/award_task/finish",
            "/yellowpage_v3/money_ball/award_task/info",
            "/yellowpage_v3/money_ball/money_box/award",
            "/yellowpage_v3/money_ball/video_award"));
    /** POSTs that the app sends outside NetHandler's interceptors, so unsigned. */
    static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList("/statistic/usage"));
    static final int MAX_CLOCK_OFFSET = 300;

    private static BackendServer sInstance;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Endpoints endpoints = new Endpoints(this);
    final SecureRandom random = new SecureRandom();

    // State; every field below is guarded by this.
    JsonObject data;
    final Map<String, User> users = new HashMap<>();          // token -> user
    final Map<String, String> devices = new HashMap<>();      // activation identifier -> token
    final Map<String, User> accounts = new HashMap<>();       // login id -> user
    final Map<String, String> verifyCodes = new HashMap<>();  // phone -> code
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> experiments = new LinkedHashMap<>();
    final List<JsonObject> stats = new ArrayList<>();
    final List<JsonArray> refusedStats = new ArrayList<>();
    private long clockSkew;
    private int lastUserId;

    private BackendServer() throws IOException {
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "BackendServer");
            thread.setDaemon(true);
            return thread;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        reset();
        http.start();
    }

    /** The running server, started on a free port of 127.0.0.1 at the first call. */
    public static synchronized BackendServer start() {
        if (sInstance == null) {
            try {
                sInstance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("BackendServer cannot start", e);
            }
        }
        return sInstance;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        http.stop(0);
        executor.shutdownNow();
    }

    /** "http://127.0.0.1:port" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Sends every request of the running app (whatever host it names) here: NetHandler's pref. */
    public BackendServer pointApp() {
        PrefUtil.setKey(NetHandler.PREF_SERVER_URL, url());
        return this;
    }

    /** Back to data.json: no users, tokens, codes, stats or clock skew. */
    public synchronized void reset() {
        try {
            Path file = Paths.get(System.getProperty("user.dir"), DATA_FILE);
            data = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE + " under the working directory", e);
        }
        users.clear();
        devices.clear();
        accounts.clear();
        verifyCodes.clear();
        stats.clear();
        refusedStats.clear();
        params.clear();
        data.getAsJsonObject("params").entrySet().forEach(e -> params.put(e.getKey(), text(e.getValue())));
        experiments.clear();
        data.getAsJsonObject("experiments").entrySet().forEach(e -> experiments.put(e.getKey(), text(e.getValue())));
        clockSkew = 0;
        lastUserId = 10000000;
    }

    // ---- What tests read and set ----

    /** The server's clock, Unix seconds: the real clock plus the skew. */
    public synchronized long now() {
        return Instant.now().getEpochSecond() + clockSkew;
    }

    public synchronized void setClockSkew(long seconds) {
        clockSkew = seconds;
    }

    /** The user a live token stands for, or null for a token the server does not know. */
    public synchronized User user(String token) {
        return token == null ? null : users.get(token);
    }

    /** The verify code last sent to the phone (11 digits), or null. */
    public synchronized String verifyCode(String phone) {
        return verifyCodes.get(phone);
    }

    /** Risk-control tags issued to the token's user and not yet spent (empty for an unknown token). */
    public synchronized List<Integer> issuedTags(String token) {
        User user = users.get(token);
        return user == null ? new ArrayList<>() : user.openTags();
    }

    /** Every usage record received, in order. */
    public synchronized List<JsonObject> stats() {
        List<JsonObject> copy = new ArrayList<>();
        stats.forEach(record -> copy.add(record.deepCopy()));
        return copy;
    }

    /** Every usage batch refused (HTTP 400) for a record it holds, in order. */
    public synchronized List<JsonArray> refusedStats() {
        List<JsonArray> copy = new ArrayList<>();
        refusedStats.forEach(batch -> copy.add(batch.deepCopy()));
        return copy;
    }

    /** Server-wide value of an Ezalter param (JSON-valued params as JSON text). */
    public synchronized void setParam(String key, String value) {
        params.put(key, value);
    }

    /** Replaces a top-level entry of the data (JSON text) until reset(): ad_policy, ad_function_config. */
    public synchronized void setData(String key, String json) {
        data.add(key, JsonParser.parseString(json));
    }

    /** Server-wide experiment result. */
    public synchronized void setExperiment(String name, String value) {
        experiments.put(name, value);
    }

    // ---- State helpers for Endpoints (callers hold this) ----

    String today() {
        return LocalDate.ofInstant(Instant.ofEpochSecond(now()), ZoneId.of("Asia/Shanghai")).toString();
    }

    User newUser() {
        User user = new User(this, String.valueOf(++lastUserId), data.getAsJsonObject("new_user"));
        user.rollDay(today());
        return user;
    }

    String issueToken(User user) {
        String token = hex(16);
        users.put(token, user);
        return token;
    }

    /** Drops a token; the device that held it now holds replacement (or nothing). */
    void replaceToken(String token, String replacement) {
        users.remove(token);
        devices.replaceAll((identifier, held) -> held.equals(token) ? replacement : held);
        devices.values().removeIf(held -> held == null);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String text(JsonElement value) {
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    // ---- HTTP ----

    /** One request as the handlers see it: path without "/a", query, JSON body, encryption state. */
    static final class Call {
        final String method;
        final String rawPath;
        final String path;
        final Map<String, String> query;
        final Map<String, List<String>> headers;
        JsonElement body;
        boolean encrypted;
        int httpStatus = 200;

        Call(String method, String rawPath, Map<String, String> query, Map<String, List<String>> headers) {
            this.method = method;
            this.rawPath = rawPath;
            this.path = rawPath.equals("/a") ? "/" : rawPath.startsWith("/a/") ? rawPath.substring(2) : rawPath;
            this.query = query;
            this.headers = headers;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                parseQuery(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders());
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject reply;
        try {
            synchronized (this) {
                reply = process(call, body);
            }
        } catch (Refusal refusal) {
            reply = refusal.reply();
            if (refusal.code == 4040) {
                call.httpStatus = 404;
            }
        } catch (RuntimeException e) {
            reply = new Refusal(4004, "bad request: " + e).reply();
        }
        if (!reply.has("timestamp")) {
            reply.addProperty("timestamp", now());
        }
        String text = reply.toString();
        if (call.encrypted) {
            Result sealed = EncryptSDK.encrypt(new ReqInfo(call.rawPath, "post", "", text));
            text = sealed.getData();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(call.httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Decrypts, checks the signature and clock, unmasks en_params/tu, then routes. */
    private JsonObject process(Call call, String body) {
        boolean post = "POST".equals(call.method);
        if (ENCRYPTED.contains(call.path)) {
            String hash = call.query.get("_hash");
            if (!post || hash == null) {
                throw new Refusal(4005, "encrypted request required");
            }
            if (!hash.equals(EncryptSDK.getHash())) {
                throw new Refusal(4005, "unknown _hash");
            }
            Result plain = EncryptSDK.decrypt(new ReqInfo(call.rawPath, "post", "", body));
            if (plain.getCode() != Result.OK) {
                throw new Refusal(4005, "cannot decrypt");
            }
            call.encrypted = true;
            JsonObject json = JsonParser.parseString(plain.getData()).getAsJsonObject();
            for (String name : new String[]{"_sign", "_ts", "_version"}) {
                if (json.has(name)) {
                    call.query.put(name, json.remove(name).getAsString());
                }
            }
            call.body = json;
        } else {
            call.body = body.trim().isEmpty() ? null : JsonParser.parseString(body);
        }
        if (post && !UNSIGNED.contains(call.path)) {
            String sign = call.query.get("_sign");
            String ts = call.query.get("_ts");
            if (sign == null || ts == null || !sign.equals(Protocol.sign(call.rawPath, ts))) {
                throw new Refusal(4001, "bad _sign");
            }
            long clientTime;
            try {
                clientTime = Long.parseLong(ts);
            } catch (NumberFormatException e) {
                throw new Refusal(4001, "bad _ts");
            }
            if (Math.abs(now() - clientTime) > MAX_CLOCK_OFFSET) {
                throw new Refusal(4006, "_ts too far from server time");
            }
        }
        unmask(call);
        return endpoints.route(call);
    }

    /** en_params and tu arrive masked under the server time sent beside them as "ts". */
    private static void unmask(Call call) {
        if (call.body == null || !call.body.isJsonObject()) {
            return;
        }
        JsonObject json = call.body.getAsJsonObject();
        boolean enParams = json.has("en_params") && !json.get("en_params").isJsonNull();
        boolean tu = json.has("tu") && !json.get("tu").isJsonNull();
        if (!enParams || !tu) {
            return;
        }
        if (!json.has("ts")) {
            throw new Refusal(4004, "en_params and tu sent unmasked");
        }
        try {
            long ts = Long.parseLong(json.remove("ts").getAsString());
            json.addProperty("en_params", Protocol.decodeEnParams(json.get("en_params").getAsString(), ts));
            json.addProperty("tu", Protocol.decodeTu(json.get("tu").getAsString(), ts));
        } catch (IllegalArgumentException e) {
            throw new Refusal(4004, "bad en_params/tu");
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** A refused request: its result code and message. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }

        JsonObject reply() {
            JsonObject reply = new JsonObject();
            reply.addProperty("result_code", code);
            reply.addProperty("err_msg", getMessage());
            return reply;
        }
    }
}
