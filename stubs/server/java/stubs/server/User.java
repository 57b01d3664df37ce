// Stand-in for the app's backend (for tests and the start example): one user's state.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the backend keeps for one user: balances, task counts of the day, the piggy bank, the
 * risk-control tags issued and not yet spent, remote-config overrides, flags and stats. Tests
 * reach it through BackendServer.user(token); every accessor takes the server's lock.
 */
public final class User {
    final Object lock;
    final String id;
    String loginId;          // "phone:<number>" or "weixin:<openid>"; null while anonymous
    String secret = "";
    int coins;
    int goldIngot;
    int couponNum;
    int withdrawStatus;
    boolean policyChanged;
    String day = "";
    final Map<String, Integer> dailyCount = new HashMap<>();
    final Map<String, Integer> progress = new HashMap<>();
    final Map<Integer, Integer> sspVideos = new HashMap<>();
    int bankCoins;
    int bankGoldIngot;
    int bankCoupons;
    int bankVideos;
    final ArrayDeque<Integer> openTags = new ArrayDeque<>();
    final Map<String, String> params = new HashMap<>();
    final Map<String, String> experiments = new HashMap<>();
    final Map<String, String> thirdInfo = new LinkedHashMap<>();
    final List<JsonObject> stats = new ArrayList<>();

    User(Object lock, String id, JsonObject start) {
        this.lock = lock;
        this.id = id;
        coins = start.get("coins").getAsInt();
        goldIngot = start.get("gold_ingot").getAsInt();
        couponNum = start.get("coupon_num").getAsInt();
        withdrawStatus = start.get("withdraw_status").getAsInt();
        policyChanged = start.get("policy_changed").getAsBoolean();
    }

    /** Starts a new day (server date): the daily counts and per-platform video counts restart. */
    void rollDay(String today) {
        if (!today.equals(day)) {
            day = today;
            dailyCount.clear();
            sspVideos.clear();
        }
    }

    public String id() {
        return id;
    }

    public boolean loggedIn() {
        synchronized (lock) {
            return loginId != null;
        }
    }

    public int coins() {
        synchronized (lock) {
            return coins;
        }
    }

    public void setCoins(int value) {
        synchronized (lock) {
            coins = value;
        }
    }

    public int goldIngot() {
        synchronized (lock) {
            return goldIngot;
        }
    }

    public void setGoldIngot(int value) {
        synchronized (lock) {
            goldIngot = value;
        }
    }

    public int couponNum() {
        synchronized (lock) {
            return couponNum;
        }
    }

    public void setCouponNum(int value) {
        synchronized (lock) {
            couponNum = value;
        }
    }

    /** Times the task was finished today. */
    public int dailyCount(String taskId) {
        synchronized (lock) {
            return dailyCount.getOrDefault(taskId, 0);
        }
    }

    /** Progress toward a task's "need" (fights won, stars): the game reports it, tests set it. */
    public void setProgress(String taskId, int value) {
        synchronized (lock) {
            progress.put(taskId, value);
        }
    }

    /** The piggy bank: {videos, coins, gold_ingot, coupon_num} saved since the last claim. */
    public JsonObject piggyBank() {
        synchronized (lock) {
            JsonObject bank = new JsonObject();
            bank.addProperty("videos", bankVideos);
            bank.addProperty("coins", bankCoins);
            bank.addProperty("gold_ingot", bankGoldIngot);
            bank.addProperty("coupon_num", bankCoupons);
            return bank;
        }
    }

    public int withdrawStatus() {
        synchronized (lock) {
            return withdrawStatus;
        }
    }

    public void setWithdrawStatus(int value) {
        synchronized (lock) {
            withdrawStatus = value;
        }
    }

    /** The update-policy flag: true until the user confirms the new agreement. */
    public boolean policyChanged() {
        synchronized (lock) {
            return policyChanged;
        }
    }

    public void setPolicyChanged(boolean value) {
        synchronized (lock) {
            policyChanged = value;
        }
    }

    /** Risk-control tags issued to this user and not yet spent by a claim, oldest first. */
    public List<Integer> openTags() {
        synchronized (lock) {
            return new ArrayList<>(openTags);
        }
    }

    /** This user's own value of an Ezalter param, over the server-wide one. */
    public void setParam(String key, String value) {
        synchronized (lock) {
            params.put(key, value);
        }
    }

    /** This user's own experiment result, over the server-wide one. */
    public void setExperiment(String name, String value) {
        synchronized (lock) {
            experiments.put(name, value);
        }
    }

    /** Third-party info uploaded (update_third_user_info, user/register), base64-decoded. */
    public Map<String, String> thirdInfo() {
        synchronized (lock) {
            return new LinkedHashMap<>(thirdInfo);
        }
    }

    /** Usage records received with this user's token. */
    public List<JsonObject> stats() {
        synchronized (lock) {
            List<JsonObject> copy = new ArrayList<>();
            stats.forEach(record -> copy.add(record.deepCopy()));
            return copy;
        }
    }
}
