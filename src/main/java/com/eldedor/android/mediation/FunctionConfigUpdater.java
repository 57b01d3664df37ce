package com.eldedor.android.mediation;

import com.eldedor.android.mediation.api.IFuncUpdater;
import com.eldedor.android.mediation.api.IFunctionConfig;
import com.eldedor.android.mediation.http.HttpCmd;
import com.eldedor.android.mediation.http.OkHttpProcessor;
import com.eldedor.android.mediation.sdk.MediationManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fetches a tu's function config from the server and hands its frequency rules to the
 * mediation's policy control.
 */
public final class FunctionConfigUpdater implements IFuncUpdater {

    @Override
    public IFunctionConfig updateFunctionConfig(int id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", String.valueOf(id));
        String answer;
        try {
            answer = OkHttpProcessor.getInstance().get(HttpCmd.GET_FUNCTION_CONFIG.url, params);
        } catch (IOException e) {
            return null;
        }
        FunctionConfig config = new FunctionConfig();
        config.parseConfig(answer);
        // The rules parsed before an error stay in the config, so they apply whatever its code.
        MediationManager.sPolicyControl.updateFunctionConfig(id, config);
        return config;
    }
}
