package com.eldedor.android.mediation.api;

import org.json.JSONObject;

/**
 * A function config of the server: the frequency rules of ad units (impression and click limit,
 * and the intervals in seconds, by the unit's key), the reader policy, and the templates.
 */
public interface IFunctionConfig {
    int getClickInterval(String key);

    int getClickIntervalForAll();

    int getClickLimit(String key);

    int getClickLimitForAll();

    /**
     * 0 when the config was read; 8002 bad JSON, 8004 another error, else the server's code.
     */
    int getConfigErrorCode();

    /**
     * The rules as the server sent them (a JSON array), or null.
     */
    String getFunctionConfig();

    int getImpressionInterval(String key);

    int getImpressionIntervalForAll();

    int getImpressionLimit(String key);

    int getImpressionLimitForAll();

    IFunctionConfigReaderPolicy getReaderPolicyConfig();

    String getReferrer();

    String getVersion();

    JSONObject getTemplate(String placement);
}
