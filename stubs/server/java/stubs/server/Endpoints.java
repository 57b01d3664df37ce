// Stand-in for the app's backend (for tests and the start example): the endpoints. Each answer is
// computed from the request and the server's state; the starting values come from data.json.
package stubs.server;

import com.daltedex.encrypt.EncryptSDK;
import com.daltedex.encrypt.ReqInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.BackendServer.Call;
import stubs.server.BackendServer.Refusal;

/**
 * The routes, by method and path (without the "/a" prefix). Handlers run under the server's lock.
 * Paths the app's code does not fix and that were chosen here: /auth/activate,
 * /auth/send_verify_code, /auth/logout, and under /yellowpage_v3/matrix_general: GET
 * update_policy (HostApiService.checkUpdateProtocol), POST update_policy/read (postProtocolRead),
 * POST cancel_account (AdService.cancelAccount), GET user_id (AdService.getUserId), GET ad_plan
 * (AdPlanManager), and the mediation's GET ad_policy and ad_function_config (HttpCmd).
 */
final class Endpoints {
    private interface Handler {
        JsonObject handle(Call call);
    }

    private static final String GENERAL = "/yellowpage_v3/matrix_general";
    private static final String BALL = "/yellowpage_v3/money_ball";

    private final BackendServer s;
    private final Map<String, Handler> routes = new HashMap<>();

    Endpoints(BackendServer server) {
        s = server;
        routes.put("POST /auth/activate", this::activate);
        routes.put("POST /auth/send_verify_code", this::sendVerifyCode);
        routes.put("POST /auth/login", this::login);
        routes.put("POST /auth/logout", this::logout);
        routes.put("POST /ezalter/params", this::ezalterParams);
        routes.put("POST /yellowpage_v3/experiment_query", this::experimentQuery);
        routes.put("POST /statistic/usage", this::usage);
        routes.put("POST " + GENERAL + "/update_third_user_info", this::thirdInfo);
        routes.put("GET " + GENERAL + "/crazy_vegas/watch_video_strategy", this::watchVideoStrategy);
        routes.put("POST " + GENERAL + "/crazy_vegas/watch_video_strategy", this::watchVideoStrategy);
        routes.put("GET " + GENERAL + "/update_policy", this::updatePolicy);
        routes.put("POST " + GENERAL + "/update_policy/read", this::policyRead);
        routes.put("POST " + GENERAL + "/cancel_account", this::cancelAccount);
        routes.put("GET " + GENERAL + "/user_id", this::userId);
        routes.put("GET " + GENERAL + "/ad_policy", this::adPolicy);
        routes.put("GET " + GENERAL + "/ad_function_config", this::adFunctionConfig);
        routes.put("GET " + GENERAL + "/ad_plan", this::adPlan);
        routes.put("POST " + BALL + "/user/register", this::thirdInfo);
        routes.put("POST " + BALL + "/risk_control/btn_log", this::btnLog);
        routes.put("GET " + BALL + "/task/list", this::couponTasks);
        routes.put("POST " + BALL + "/task/finish", call -> finish(call, "coupon_tasks"));
        routes.put("POST " + BALL + "/task/award", this::couponAward);
        routes.put("GET " + BALL + "/award_task/list", this::awardTasks);
        routes.put("POST " + BALL + "/award_task/finish", call -> finish(call, "award_tasks"));
        routes.put("POST " + BALL + "/award_task/info", this::awardInfo);
        routes.put("GET " + BALL + "/withdraw/tasks", this::withdrawStatus);
        routes.put("GET " + BALL + "/money_box/info", this::bankInfo);
        routes.put("POST " + BALL + "/money_box/award", this::bankAward);
        routes.put("POST " + BALL + "/video_award", this::videoAward);
    }

    JsonObject route(Call call) {
        Handler handler = routes.get(call.method + " " + call.path);
        if (handler == null) {
            throw new Refusal(4040, "no such endpoint: " + call.method + " " + call.path);
        }
        return handler.handle(call);
    }

    // ---- Account ----

    /** {identifier, activate_type, channel}: the device's token, a new anonymous one the first time. */
    private JsonObject activate(Call call) {
        String identifier = str(body(call), "identifier");
        if (identifier == null || identifier.isEmpty()) {
            throw new Refusal(4004, "identifier required");
        }
        String token = s.devices.get(identifier);
        if (token == null || !s.users.containsKey(token)) {
            token = s.issueToken(s.newUser());
            s.devices.put(identifier, token);
        }
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        JsonObject reply = ok(result);
        reply.addProperty("cookie", "auth_token=" + token);
        return reply;
    }

    /** {phone, type: sms|call}: remembers the code, the phone's last 4 digits reversed. */
    private JsonObject sendVerifyCode(Call call) {
        JsonObject body = body(call);
        String phone = phone(str(body, "phone"));
        String type = str(body, "type");
        if (!"sms".equals(type) && !"call".equals(type)) {
            throw new Refusal(4004, "type must be sms or call");
        }
        s.verifyCodes.put(phone, new StringBuilder(phone.substring(7)).reverse().toString());
        return ok(null);
    }

    /** WeChat {type: weixin, code} or phone {phone, code}; the login token replaces the caller's. */
    private JsonObject login(Call call) {
        String oldToken = call.query.get("_token");
        User current = user(call);
        JsonObject body = body(call);
        String loginId;
        JsonObject weixin = null;
        if ("weixin".equals(str(body, "type"))) {
            String code = str(body, "code");
            if (code == null || code.isEmpty()) {
                throw new Refusal(4011, "empty WeChat code");
            }
            // The sign-in stand-in: one code, one WeChat user.
            String openid = "o" + Protocol.md5("weixin:" + code).substring(0, 27);
            JsonObject wx = s.data.getAsJsonObject("weixin");
            weixin = new JsonObject();
            weixin.addProperty("openid", openid);
            weixin.addProperty("nickname", str(wx, "nickname_prefix") + openid.substring(openid.length() - 4));
            weixin.addProperty("headimgurl", str(wx, "headimgurl"));
            loginId = "weixin:" + openid;
        } else {
            String phone = phone(str(body, "phone"));
            String sent = s.verifyCodes.get(phone);
            if (sent == null || !sent.equals(str(body, "code"))) {
                throw new Refusal(4104, "wrong verify code");
            }
            s.verifyCodes.remove(phone);
            loginId = "phone:" + phone;
        }
        User user = s.accounts.get(loginId);
        if (user == null) {
            // A new account keeps what the anonymous user earned.
            user = current.loginId == null ? current : s.newUser();
            user.loginId = loginId;
            s.accounts.put(loginId, user);
        }
        user.secret = s.hex(16);
        String token = s.issueToken(user);
        s.replaceToken(oldToken, token);
        JsonObject reply = new JsonObject();
        reply.addProperty("result_code", 2000);
        reply.addProperty("result", user.secret);
        reply.addProperty("ticket", "tkt" + s.hex(8));
        reply.addProperty("access_token", token);
        reply.addProperty("cookie", "auth_token=" + token);
        if (weixin != null) {
            reply.addProperty("weixin_ext", weixin.toString());
        }
        reply.addProperty("err_msg", "");
        return reply;
    }

    /** Ends the token's session; the device gets a new anonymous user and token. */
    private JsonObject logout(Call call) {
        String oldToken = call.query.get("_token");
        user(call);
        String token = s.issueToken(s.newUser());
        s.replaceToken(oldToken, token);
        JsonObject result = new JsonObject();
        result.addProperty("error_code", 0);
        JsonObject reply = ok(result);
        reply.addProperty("cookie", "auth_token=" + token);
        reply.addProperty("err_msg", "");
        return reply;
    }

    /** {key: base64(value)}, for update_third_user_info and user/register. */
    private JsonObject thirdInfo(Call call) {
        User user = user(call);
        JsonObject body = body(call);
        Map<String, String> decoded = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            try {
                byte[] bytes = Base64.getDecoder().decode(BackendServer.text(entry.getValue()).trim());
                decoded.put(entry.getKey(), new String(bytes, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new Refusal(4004, entry.getKey() + " is not base64");
            }
        }
        if (decoded.isEmpty()) {
            throw new Refusal(4004, "nothing to store");
        }
        user.thirdInfo.putAll(decoded);
        return ok(null);
    }

    private JsonObject cancelAccount(Call call) {
        User user = user(call);
        if (user.loginId != null) {
            s.accounts.remove(user.loginId);
        }
        user.coins = user.goldIngot = user.couponNum = 0;
        user.bankCoins = user.bankGoldIngot = user.bankCoupons = user.bankVideos = 0;
        user.progress.clear();
        user.thirdInfo.clear();
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        return ok(result);
    }

    private JsonObject userId(Call call) {
        return ok(new JsonPrimitive(user(call).id));
    }

    private JsonObject updatePolicy(Call call) {
        User user = user(call);
        JsonObject result = s.data.getAsJsonObject("update_policy").deepCopy();
        result.addProperty("is_change", user.policyChanged ? 1 : 0);
        return ok(result);
    }

    /** The user confirmed the policy dialog (the body echoes the policy bean). */
    private JsonObject policyRead(Call call) {
        user(call).policyChanged = false;
        return ok(new JsonObject());
    }

    // ---- Remote config, experiments, stats ----

    /**
     * The ad frequency policy (PolicyLoader): the data's ad_policy, sealed as ResourceTransform
     * opens it (EncryptSDK under the label "resource"), under the key the app reads, whose hidden
     * name decodes to "".
     */
    private JsonObject adPolicy(Call call) {
        user(call);
        JsonObject reply = ok(null);
        reply.addProperty("", EncryptSDK.encrypt(new ReqInfo("resource", "get", "", s.data.get("ad_policy").toString())).getData());
        return reply;
    }

    /**
     * {channel_code}: the channel's ad plan, the data's ad_plan, with ads shut for its
     * ad_close_channels. Per channel, so no token is needed.
     */
    private JsonObject adPlan(Call call) {
        JsonObject plan = s.data.getAsJsonObject("ad_plan");
        boolean closed = plan.getAsJsonArray("ad_close_channels").contains(new JsonPrimitive(String.valueOf(call.query.get("channel_code"))));
        JsonObject result = new JsonObject();
        result.addProperty("ad_show_status", closed ? "0" : plan.get("ad_show_status").getAsString());
        result.addProperty("roi_plan", plan.get("roi_plan").getAsString());
        return ok(result);
    }

    /** {id}: the function config of the tu (FunctionConfigUpdater), the data's ad_function_config entry; {} for others. */
    private JsonObject adFunctionConfig(Call call) {
        user(call);
        JsonElement config = s.data.getAsJsonObject("ad_function_config").get(String.valueOf(call.query.get("id")));
        JsonObject reply = config == null ? new JsonObject() : config.getAsJsonObject().deepCopy();
        reply.addProperty("result_code", 2000);
        return reply;
    }

    /** {app_id, identifier, token, divs}: every param as a string; a known token's own values win. */
    private JsonObject ezalterParams(Call call) {
        User user = s.users.get(str(body(call), "token"));
        JsonObject params = new JsonObject();
        s.params.forEach(params::addProperty);
        if (user != null) {
            user.params.forEach(params::addProperty);
        }
        JsonObject result = new JsonObject();
        result.add("params", params);
        return ok(result);
    }

    /** {app_name, app_version, experiment_names}: the results known for the names asked. */
    private JsonObject experimentQuery(Call call) {
        User user = user(call);
        JsonArray names = body(call).getAsJsonArray("experiment_names");
        if (names == null) {
            throw new Refusal(4004, "experiment_names required");
        }
        JsonObject results = new JsonObject();
        for (JsonElement name : names) {
            String key = name.getAsString();
            String value = user.experiments.containsKey(key) ? user.experiments.get(key) : s.experiments.get(key);
            if (value != null) {
                results.addProperty(key, value);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("error_code", "2000");
        result.add("experiments_results", results);
        return ok(result);
    }

    /**
     * UsageRecorder's batch: a JSON array of {type, path, value}. HTTP 401 for an unknown token; 400,
     * kept in refusedStats, for a batch with a record without type or path.
     */
    private JsonObject usage(Call call) {
        User user = s.users.get(call.query.get("_token"));
        if (user == null) {
            call.httpStatus = 401;
            throw new Refusal(4003, "unknown _token");
        }
        if (call.body == null || !call.body.isJsonArray()) {
            call.httpStatus = 400;
            throw new Refusal(4004, "JSON array of records expected");
        }
        for (JsonElement record : call.body.getAsJsonArray()) {
            if (!record.isJsonObject() || str(record.getAsJsonObject(), "type") == null
                    || str(record.getAsJsonObject(), "path") == null) {
                call.httpStatus = 400;
                s.refusedStats.add(call.body.getAsJsonArray().deepCopy());
                throw new Refusal(4004, "record without type or path: " + record);
            }
        }
        for (JsonElement record : call.body.getAsJsonArray()) {
            s.stats.add(record.getAsJsonObject().deepCopy());
            user.stats.add(record.getAsJsonObject().deepCopy());
        }
        return ok(null);
    }

    // ---- Ads ----

    /** GET reads, POST {sspid} counts one video; platforms at their daily limit are forbidden. */
    private JsonObject watchVideoStrategy(Call call) {
        User user = user(call);
        if ("POST".equals(call.method)) {
            user.sspVideos.merge(num(body(call), "sspid", -1), 1, Integer::sum);
        }
        JsonArray forbidden = new JsonArray();
        JsonObject limits = s.data.getAsJsonObject("watch_video_strategy").getAsJsonObject("daily_limit");
        for (Map.Entry<String, JsonElement> limit : limits.entrySet()) {
            int ssp = Integer.parseInt(limit.getKey());
            if (user.sspVideos.getOrDefault(ssp, 0) >= limit.getValue().getAsInt()) {
                forbidden.add(ssp);
            }
        }
        JsonObject result = new JsonObject();
        result.add("forbidden_sspid", forbidden);
        return ok(result);
    }

    /** {data: "<JSON array of touch samples>"}: a fresh tag for this user, as CrazyUtil's param. */
    private JsonObject btnLog(Call call) {
        User user = user(call);
        String data = str(body(call), "data");
        JsonObject rules = s.data.getAsJsonObject("risk_control");
        JsonArray samples = data == null ? new JsonArray() : JsonParser.parseString(data).getAsJsonArray();
        if (samples.size() < num(rules, "min_samples", 2)) {
            throw new Refusal(4009, "touch log too short");
        }
        int first = num(samples.get(0).getAsJsonObject(), "ann", -1);
        int last = num(samples.get(samples.size() - 1).getAsJsonObject(), "ann", -1);
        if (first != 0 || (last != 1 && last != 2)) {
            throw new Refusal(4009, "touch log is not a press and release");
        }
        int tag = 1 + s.random.nextInt(Integer.MAX_VALUE - 1);
        user.openTags.addLast(tag);
        while (user.openTags.size() > num(rules, "max_open_tags", 16)) {
            user.openTags.pollFirst();
        }
        JsonObject result = new JsonObject();
        result.addProperty("param", Protocol.tagParam(tag));
        return ok(result);
    }

    // ---- Tasks ----

    /** GET task/list?task_type=coupon_tasks: CouponTaskList. */
    private JsonObject couponTasks(Call call) {
        User user = user(call);
        if (!"coupon_tasks".equals(call.query.get("task_type"))) {
            throw new Refusal(4004, "task_type must be coupon_tasks");
        }
        JsonArray tasks = new JsonArray();
        for (JsonElement element : s.data.getAsJsonArray("coupon_tasks")) {
            JsonObject def = element.getAsJsonObject();
            if (bool(def, "hidden")) {
                continue;
            }
            String id = str(def, "task_id");
            JsonObject task = new JsonObject();
            task.addProperty("task_id", id);
            task.addProperty("title", str(def, "title"));
            task.addProperty("tips", def.has("tips") ? str(def, "tips") : "");
            task.addProperty("icon", def.has("icon") ? str(def, "icon") : "");
            task.addProperty("status", status(user, def));
            task.addProperty("daily_limit", num(def, "daily_limit", 1));
            task.addProperty("daily_current", user.dailyCount.getOrDefault(id, 0));
            task.addProperty("incentive_type", str(def, "incentive_type"));
            JsonObject doubled = new JsonObject();
            doubled.addProperty("task_coupon_num", num(award(def, true), "coupon_num", 0));
            task.add("double_award", doubled);
            task.addProperty("task_coupon_num", num(award(def, false), "coupon_num", 0));
            task.addProperty("highlight", num(def, "highlight", 0));
            task.addProperty("process", user.progress.getOrDefault(id, 0));
            tasks.add(task);
        }
        JsonObject result = new JsonObject();
        result.addProperty("coupon_num", user.couponNum);
        result.add("tasks", tasks);
        return ok(result);
    }

    /** GET award_task/list: TaskListBean. */
    private JsonObject awardTasks(Call call) {
        User user = user(call);
        JsonArray tasks = new JsonArray();
        for (JsonElement element : s.data.getAsJsonArray("award_tasks")) {
            JsonObject def = element.getAsJsonObject();
            if (bool(def, "hidden")) {
                continue;
            }
            String id = str(def, "task_id");
            Map.Entry<String, JsonElement> award = award(def, false).entrySet().iterator().next();
            JsonObject task = new JsonObject();
            task.addProperty("task_id", id);
            task.addProperty("title", str(def, "title"));
            task.addProperty("tips", str(def, "tips"));
            task.addProperty("status", status(user, def));
            task.addProperty("daily_limit", num(def, "daily_limit", 1));
            task.addProperty("daily_current", user.dailyCount.getOrDefault(id, 0));
            task.addProperty("incentive_type", str(def, "incentive_type"));
            task.addProperty("icon_url", str(def, "icon"));
            task.addProperty("background_url", str(def, "background_url"));
            task.addProperty("award_type", award.getKey());
            task.addProperty("award_num", award.getValue().getAsInt());
            task.addProperty("large_award_num", def.has("large_award") ? num(award(def, true), award.getKey(), 0) : 0);
            task.addProperty("highlight", num(def, "highlight", 0));
            task.addProperty("need_fights", num(def, "need", 0));
            tasks.add(task);
        }
        JsonObject result = new JsonObject();
        result.add("award_tasks", tasks);
        return ok(result);
    }

    /**
     * FinishTaskReq {task_id, is_double, source, tu, en_params, tag, award_num}: pays the task's
     * award (its large award when doubled) and counts it. Tasks with client_amount_max pay the
     * award_num asked, capped (offline income), times double_factor when doubled.
     */
    private JsonObject finish(Call call, String list) {
        User user = user(call);
        JsonObject body = body(call);
        JsonObject def = claimable(user, list, str(body, "task_id"));
        boolean doubled = num(body, "is_double", 0) == 1;
        Map<String, Integer> amounts = new LinkedHashMap<>();
        award(def, doubled).entrySet().forEach(e -> amounts.put(e.getKey(), e.getValue().getAsInt()));
        if (def.has("client_amount_max")) {
            int asked = num(body, "award_num", 0);
            if (asked <= 0) {
                throw new Refusal(4004, "award_num required");
            }
            int amount = Math.min(asked, num(def, "client_amount_max", 0)) * (doubled ? num(def, "double_factor", 2) : 1);
            amounts.replaceAll((type, ignored) -> amount);
        }
        spendTag(user, body, bool(def, "need_tag"));
        String id = str(def, "task_id");
        int count = user.dailyCount.merge(id, 1, Integer::sum);
        JsonArray awardInfo = new JsonArray();
        amounts.forEach((type, amount) -> {
            credit(user, type, amount);
            JsonObject prize = new JsonObject();
            prize.addProperty("award_type", type);
            prize.addProperty("award_num", amount);
            awardInfo.add(prize);
        });
        JsonObject result = new JsonObject();
        result.addProperty("task_id", id);
        result.addProperty("daily_limit", num(def, "daily_limit", 1));
        result.addProperty("daily_current", count);
        result.add("award_info", awardInfo);
        result.addProperty("is_success", true);
        return ok(result);
    }

    /** GetTaskAwardReq: the coupons a coupon task would pay now (nothing is paid). */
    private JsonObject couponAward(Call call) {
        JsonObject def = claimable(user(call), "coupon_tasks", str(body(call), "task_id"));
        JsonObject result = new JsonObject();
        result.addProperty("coupon_num", num(award(def, false), "coupon_num", 0));
        return ok(result);
    }

    /** TaskAwardInfoReq: what an award task would pay now (the red packet's amounts). */
    private JsonObject awardInfo(Call call) {
        JsonObject award = award(claimable(user(call), "award_tasks", str(body(call), "task_id")), false);
        JsonObject result = new JsonObject();
        result.addProperty("coins", num(award, "coins", 0));
        result.addProperty("coupon_num", num(award, "coupon_num", 0));
        result.addProperty("gold_ingot", num(award, "gold_ingot", 0));
        return ok(result);
    }

    private JsonObject withdrawStatus(Call call) {
        JsonObject result = new JsonObject();
        result.addProperty("withdraw_status", user(call).withdrawStatus);
        return ok(result);
    }

    // ---- Piggy bank ----

    private JsonObject bankInfo(Call call) {
        User user = user(call);
        JsonObject result = new JsonObject();
        result.addProperty("is_award", bankClaimable(user));
        result.addProperty("coins", user.bankCoins);
        result.addProperty("gold_ingot", user.bankGoldIngot);
        result.addProperty("coupon_num", user.bankCoupons);
        return ok(result);
    }

    /** {tag}: moves the bank into the user's balances. */
    private JsonObject bankAward(Call call) {
        User user = user(call);
        if (!bankClaimable(user)) {
            throw new Refusal(4021, "nothing in the piggy bank to claim");
        }
        spendTag(user, body(call), true);
        credit(user, "coins", user.bankCoins);
        credit(user, "gold_ingot", user.bankGoldIngot);
        credit(user, "coupon_num", user.bankCoupons);
        JsonObject result = new JsonObject();
        result.addProperty("is_success", true);
        result.addProperty("coins", user.bankCoins);
        result.addProperty("gold_ingot", user.bankGoldIngot);
        result.addProperty("coupon_num", user.bankCoupons);
        user.bankCoins = user.bankGoldIngot = user.bankCoupons = user.bankVideos = 0;
        return ok(result);
    }

    /** {tu, en_params (the eCPM)} after each rewarded video: the bank grows, up to max_videos. */
    private JsonObject videoAward(Call call) {
        User user = user(call);
        JsonObject body = body(call);
        if (!body.has("tu") || !body.has("en_params")) {
            throw new Refusal(4004, "tu and en_params required");
        }
        int ecpm = Math.max(0, num(body, "en_params", 0));
        JsonObject bank = s.data.getAsJsonObject("piggy_bank");
        if (user.bankVideos < num(bank, "max_videos", 50)) {
            user.bankVideos++;
            user.bankCoins += num(bank, "coins_per_video", 0) + (int) Math.round(ecpm * bank.get("coins_per_ecpm").getAsDouble());
            user.bankGoldIngot += num(bank, "gold_ingot_per_video", 0);
            if (user.bankVideos % num(bank, "coupon_every_videos", 1) == 0) {
                user.bankCoupons++;
            }
        }
        return bankInfo(call);
    }

    // ---- Helpers ----

    private User user(Call call) {
        User user = s.users.get(call.query.get("_token"));
        if (user == null) {
            throw new Refusal(4003, "unknown _token");
        }
        user.rollDay(s.today());
        return user;
    }

    /** The task, if the user may finish it now: known, under its daily limit, its need met. */
    private JsonObject claimable(User user, String list, String taskId) {
        for (JsonElement element : s.data.getAsJsonArray(list)) {
            JsonObject def = element.getAsJsonObject();
            if (def.get("task_id").getAsString().equals(taskId)) {
                if (user.dailyCount.getOrDefault(taskId, 0) >= num(def, "daily_limit", 1)) {
                    throw new Refusal(4020, "daily limit reached: " + taskId);
                }
                if (status(user, def) != 1) {
                    throw new Refusal(4020, "task not done yet: " + taskId);
                }
                return def;
            }
        }
        throw new Refusal(4020, "unknown task: " + taskId);
    }

    /** 0 not done (progress under need), 1 claimable, 2 done for today. */
    private static int status(User user, JsonObject def) {
        String id = def.get("task_id").getAsString();
        if (user.dailyCount.getOrDefault(id, 0) >= num(def, "daily_limit", 1)) {
            return 2;
        }
        return user.progress.getOrDefault(id, 0) >= num(def, "need", 0) ? 1 : 0;
    }

    private static JsonObject award(JsonObject def, boolean large) {
        return def.getAsJsonObject(large && def.has("large_award") ? "large_award" : "award");
    }

    /** A claim's tag must be one issued to this user by btn_log and not yet spent. */
    private static void spendTag(User user, JsonObject body, boolean required) {
        String tag = str(body, "tag");
        if (tag == null || tag.isEmpty() || tag.equals("null")) {
            if (required) {
                throw new Refusal(4010, "risk-control tag required");
            }
            return;
        }
        try {
            if (user.openTags.remove(Integer.parseInt(tag.trim()))) {
                return;
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new Refusal(4010, "tag not issued or already spent: " + tag);
    }

    private boolean bankClaimable(User user) {
        return user.bankVideos >= num(s.data.getAsJsonObject("piggy_bank"), "min_videos", 1)
                && user.bankCoins + user.bankGoldIngot + user.bankCoupons > 0;
    }

    /** Unknown award types count as coins, as the app shows them. */
    private static void credit(User user, String type, int amount) {
        if ("gold_ingot".equals(type)) {
            user.goldIngot += amount;
        } else if ("coupon_num".equals(type)) {
            user.couponNum += amount;
        } else {
            user.coins += amount;
        }
    }

    /** An 11-digit mainland mobile number, "+86" and separators dropped. */
    private static String phone(String raw) {
        String digits = raw == null ? "" : raw.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        if (!digits.matches("1[0-9]{10}")) {
            throw new Refusal(4002, "not a phone number: " + raw);
        }
        return digits;
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result_code", 2000);
        if (result != null) {
            reply.add("result", result);
        }
        return reply;
    }

    private static JsonObject body(Call call) {
        if (call.body == null || !call.body.isJsonObject()) {
            throw new Refusal(4004, "JSON object body expected");
        }
        return call.body.getAsJsonObject();
    }

    private static String str(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : BackendServer.text(value);
    }

    private static int num(JsonObject json, String key, int fallback) {
        JsonElement value = json.get(key);
        if (value == null || value.isJsonNull()) {
            return fallback;
        }
        try {
            return value.getAsInt();
        } catch (RuntimeException e) {
            throw new Refusal(4004, key + " is not a number");
        }
    }

    private static boolean bool(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }
}
