/*
 * Supplies fixed default values for the reader ad policy of the mediation API. Each getter builds
 * a new HashMap on every call, so a caller that changes the returned map does not affect later
 * calls.
 */
package com.tool.commercial.ads.model;

import com.eldedor.android.mediation.api.IFunctionConfigReaderPolicy;

import java.util.HashMap;
import java.util.Map;

public class DefaultFunctionConfigReaderPolicy implements IFunctionConfigReaderPolicy {
    @Override
    public Map<String, Integer> getAdFreeReaderPolicy() {
        Map<String, Integer> freePolicyMap = new HashMap<>();
        freePolicyMap.put("ad_free_reader_chapter", 2);
        freePolicyMap.put("ad_free_reader_page", 1);
        return freePolicyMap;
    }

    @Override
    public Map<String, Integer> getAdFrequencyReaderPolicy() {
        Map<String, Integer> freqPolicyMap = new HashMap<>();
        freqPolicyMap.put("ad_freq_reader_chapter", 20);
        freqPolicyMap.put("ad_freq_reader_page", 3);
        return freqPolicyMap;
    }

    @Override
    public boolean isAdReaderPolicyEnable() {
        // Always reports the reader policy as enabled.
        return true;
    }
}
