/*
 * Parses a JSON configuration string into per-key frequency rules, an optional reader policy and
 * raw JSON text for other parts of the SDK, then serves them through the IFunctionConfig getters.
 * parseConfig is the only method here that fills ruleMap and readerPolicy, so the getters return
 * zeros or nulls until it has run. Parsing can read the rules from an inner JSON object that
 * ResourceTransform produces from an encoded string, calls the onParsed hook, reads the rule
 * array, and then reads version, referrer and cache duration. Failures are reported through
 * configErrorCode rather than thrown. findMatchingRules and matchesKey let callers pick every rule
 * that applies to an ad class and unit id.
 */
package com.eldedor.android.mediation;

import android.text.TextUtils;

import com.game.matrix_moneyball.StringDecoder;
import com.eldedor.android.mediation.api.IFunctionConfig;
import com.eldedor.android.mediation.api.IFunctionConfigReaderPolicy;
import com.eldedor.android.mediation.utility.NetworkUtils;
import com.eldedor.android.resource.ui.core.ResourceTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionConfig implements IFunctionConfig {
	/**
	 * 3 * 60 * 60 = 10800; this is the starting cacheDuration and what defaultDuration returns
	 * when the config gives no duration.
	 */
	private static final long  DEFAULT_DURATION        = 3L * 60L * 60L;
    /**
     * Rule key that applies to every ad: the ForAll getters look it up, and matchesKey accepts it
     * for any class or unit.
     */
    private static final String DEFAULT_KEY = StringDecoder.decode("");


    public long cacheDuration = DEFAULT_DURATION;
	public String version;
	public String referrer;
	public int configErrorCode = 0;
    public long impressionWindow, clickWindow, lastUpdate;
    public String functionConfig;
    public String adConfigJson;
    public long adFreeDuration;
    /**
     * parseConfig replaces this map with a new one rather than clearing it, so a reader that
     * already holds the old reference keeps a stable map.
     */
    private HashMap<String, RuleEntry> ruleMap = new HashMap<>();
    /**
     * Stays null unless some parsed rule entry carries a policy value, so getReaderPolicyConfig
     * may return null.
     */
    private ReaderPolicy readerPolicy;
    /**
     * Maps from ad unit id to an integer for ad-free and frequency limits; the policy starts
     * disabled.
     */
    private static class ReaderPolicy implements IFunctionConfigReaderPolicy {
        Map<String, Integer> adFreePolicy = new HashMap<>();
        Map<String, Integer> frequencyPolicy = new HashMap<>();
        boolean enabled = false;
        @Override
        public Map<String, Integer> getAdFreeReaderPolicy() {
            return adFreePolicy;
        }

        @Override
        public Map<String, Integer> getAdFrequencyReaderPolicy() {
            return frequencyPolicy;
        }

        @Override
        public boolean isAdReaderPolicyEnable() {
            return enabled;
        }
    }
    /**
     * Limits default to 0, which is also what the getters return when no entry exists, so a
     * missing rule and a zero limit look the same to callers.
     */
    public static class RuleEntry {
        public String key = "";
        public int impressionLimit = 0;
        public int impressionInterval = 0;
        public int clickLimit = 0;
        public int clickInterval = 0;
    }
    private Object lock = null;
    /**
     * Copies the map reference into a local first, so a parse that swaps ruleMap midway does not
     * change this loop; result order follows HashMap iteration and is unspecified.
     */
    public List<RuleEntry> findMatchingRules(String adClass, String adUnitId) {
        List<RuleEntry> result =  new ArrayList<>();
        HashMap<String, RuleEntry> rules = ruleMap;
        for(Map.Entry<String, RuleEntry> e : rules.entrySet()) {
            final String key = e.getKey();
            if (matchesKey(key, adClass, adUnitId)) {
                result.add(e.getValue());
            }
        }
        return result;
    }

    @Override
    public int getClickInterval(String key) {
        // Exact, case-sensitive HashMap lookup, unlike the case-insensitive matching in
        // matchesKey; an unknown key yields 0.
        RuleEntry entry = ruleMap.get(key);
        int result = 0;
        if (entry != null) {
            result = entry.clickInterval;
        }
        return result;
    }

    @Override
    public int getClickIntervalForAll() {
        // Reads only the DEFAULT_KEY entry; rules for specific keys are not consulted here.
        RuleEntry entry = ruleMap.get(DEFAULT_KEY);
        int result = 0;
        if (entry != null) {
            result = entry.clickInterval;
        }
        return result;
    }

    @Override
    public int getClickLimit(String key) {
        RuleEntry entry = ruleMap.get(key);
        int result = 0;
        if (entry != null) {
            result = entry.clickLimit;
        }
        return result;
    }

    @Override
    public int getClickLimitForAll() {
        RuleEntry entry = ruleMap.get(DEFAULT_KEY);
        int result = 0;
        if (entry != null) {
            result = entry.clickLimit;
        }
        return result;
    }

    @Override
    public int getConfigErrorCode() {
        return configErrorCode;
    }

    @Override
    public String getFunctionConfig() {
        return functionConfig;
    }

    @Override
    public int getImpressionInterval(String key) {
        RuleEntry entry = ruleMap.get(key);
        int result = 0;
        if (entry != null) {
            result = entry.impressionInterval;
        }
        return result;
    }

    @Override
    public int getImpressionIntervalForAll() {
        RuleEntry entry = ruleMap.get(DEFAULT_KEY);
        int result = 0;
        if (entry != null) {
            result = entry.impressionInterval;
        }
        return result;
    }

    @Override
    public int getImpressionLimit(String key) {
        RuleEntry entry = ruleMap.get(key);
        int result = 0;
        if (entry != null) {
            result = entry.impressionLimit;
        }
        return result;
    }

    @Override
    public int getImpressionLimitForAll() {
        RuleEntry entry = ruleMap.get(DEFAULT_KEY);
        int result = 0;
        if (entry != null) {
            result = entry.impressionLimit;
        }
        return result;
    }

    @Override
    public IFunctionConfigReaderPolicy getReaderPolicyConfig() {
        return readerPolicy;
    }

    @Override
    public String getReferrer() {
        return referrer;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * Since && binds tighter than ||, the last two tests form one clause: adUnitId must start with
     * adClass plus a separator, and key must equal a decoded prefix plus the rest of adUnitId
     * after adClass.length() + 1 characters. For an adClass of length 3, the comparison uses
     * adUnitId.substring(4). key and adUnitId must be non-null unless an earlier clause already
     * matched, or a NullPointerException is thrown.
     */
    public static boolean matchesKey(String key, String adClass, String adUnitId) {
        return DEFAULT_KEY.equalsIgnoreCase(key)
                || key.equalsIgnoreCase(adClass)
                || key.equalsIgnoreCase(adClass + StringDecoder.decode(""))
                || key.equalsIgnoreCase(adUnitId)
                || adUnitId.startsWith(adClass + StringDecoder.decode(""))
                && key.equalsIgnoreCase(StringDecoder.decode("") + adUnitId.substring(adClass.length() + 1));
    }

    /**
     * Subclasses can override this to change the cacheDuration used when the config omits that
     * value.
     */
    protected long defaultDuration() {
		return DEFAULT_DURATION;
	}

	/**
	 * Hook that receives the object rules are read from (the inner decoded object when the flag is
	 * set) before any rule is parsed; it does nothing by default.
	 */
	protected void onParsed(JSONObject obj) {
		
	}

    /**
     * Resets referrer, functionConfig, adConfigJson, ruleMap and readerPolicy up front. version,
     * the time windows and cacheDuration keep their earlier values until they are reassigned, so a
     * failed parse can leave them unchanged.
     */
    public void parseConfig(String contents) {
        referrer = null;
        functionConfig = null;
        adConfigJson = null;
        ruleMap = new HashMap<>();
        readerPolicy = null;
        JSONObject root;
        try {
            root = new JSONObject(contents);
            boolean isBase64 = root.optBoolean(StringDecoder.decode(""), false);
            adFreeDuration = root.optLong(StringDecoder.decode(""), 0);
            clickWindow = root.optLong(StringDecoder.decode(""), 0);
            impressionWindow = root.optLong(StringDecoder.decode(""), 0);
            lastUpdate = root.optLong(StringDecoder.decode(""), 0);
            JSONObject functionConfigRoot = root;
            if (isBase64) {
                // getString throws JSONException when the encoded field is missing, which ends the
                // parse with code 8002.
                String raw = root.getString(StringDecoder.decode(""));
                String decoded = ResourceTransform.transform(raw);
                functionConfigRoot = new JSONObject(decoded);
            }
            onParsed(functionConfigRoot);
            long duration = functionConfigRoot.optLong(StringDecoder.decode(""), 0);
            // Rules are read only when the array is present and the duration value is absent or
            // not positive. A positive value skips rule parsing and leaves functionConfig null.
            if (functionConfigRoot.has(StringDecoder.decode("")) && duration <= 0) {
                final JSONArray adControlArray = functionConfigRoot.getJSONArray(StringDecoder.decode(""));
                for (int i = 0; i < adControlArray.length(); i++) {
                    JSONObject obj = adControlArray.getJSONObject(i);
                    final String key = obj.optString(StringDecoder.decode(""));
                    // Entries with an empty key add no rule, but they are still checked for a
                    // policy below; a repeated key overwrites the earlier rule.
                    if (!TextUtils.isEmpty(key)) {
                        RuleEntry entry = new RuleEntry();
                        entry.key = key;
                        entry.impressionLimit = obj.optInt(StringDecoder.decode(""), 0);
                        entry.impressionInterval = obj.optInt(StringDecoder.decode(""), 0);
                        entry.clickLimit = obj.optInt(StringDecoder.decode(""), 0);
                        entry.clickInterval = obj.optInt(StringDecoder.decode(""), 0);
                        ruleMap.put(key, entry);
                    }
                    // 解析广告策略相关内容
                    String adControlPolicy = (obj.optString(StringDecoder.decode(""), ""));
                    if(!adControlPolicy.isEmpty()){
                        // Each entry carrying a policy builds a fresh ReaderPolicy, so the last
                        // such entry in the array wins.
                        readerPolicy = new FunctionConfig.ReaderPolicy();
                        FunctionConfig.ReaderPolicy policy = readerPolicy;
                        policy.enabled = obj.optBoolean(StringDecoder.decode(""), false);
                        final JSONArray adFreePolicy = obj.optJSONArray(StringDecoder.decode(""));
                        if(adFreePolicy != null) {
                            for(int j = 0; j < adFreePolicy.length(); j++) {
                                JSONObject o = adFreePolicy.getJSONObject(j);
                                String adUnitId = o.optString(StringDecoder.decode(""));
                                int times = o.optInt(StringDecoder.decode(""), 0);
                                // Empty unit ids are skipped, and a repeated unit id keeps the
                                // value seen last.
                                if(!adUnitId.isEmpty())
                                    policy.adFreePolicy.put(adUnitId, times);
                            }
                        }
                        final JSONArray adDistPolicy = obj.optJSONArray(StringDecoder.decode(""));
                        if(adDistPolicy != null) {
                            for(int j = 0; j < adDistPolicy.length(); j++) {
                                JSONObject o = adDistPolicy.getJSONObject(j);
                                String adUnitId = o.optString(StringDecoder.decode(""));
                                int freq = o.optInt(StringDecoder.decode(""), 0);
                                if(!adUnitId.isEmpty())
                                    policy.frequencyPolicy.put(adUnitId, freq);
                            }
                        }
                    }
                }
                // Holds the whole array as JSON text, including entries that produced no rule.
                functionConfig = adControlArray.toString();
            }
            if (functionConfigRoot.has(StringDecoder.decode("")))
                adConfigJson = functionConfigRoot.getJSONArray(StringDecoder.decode("")).toString();
            // version is itself expected to hold JSON; if it is not valid JSON, JSONException
            // gives code 8002 while the rules already parsed stay in place.
            version = root.optString(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(version)) {
                JSONObject versionJson = new JSONObject(version);
                referrer = versionJson.optString(StringDecoder.decode(""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            configErrorCode = 8002;
            return;
        } catch (Exception e) {
            e.printStackTrace();
            configErrorCode = 8004;
            return;
        }

		try {
            // Read from the outer root, not from the decoded inner object, falling back to
            // defaultDuration().
            this.cacheDuration = root.optLong(StringDecoder.decode(""), defaultDuration());

			// 解析通用错误码
			int code = NetworkUtils.parseErrorCode(contents);
			if (code != 0) {
				configErrorCode = code;
				return;
			}
			configErrorCode = 0;
            return;
		} catch (Exception e) {
			e.printStackTrace();
			configErrorCode = 8004;
		}
	}

	@Override
	public JSONObject getTemplate(String placement) {
		return null;
	}

}
