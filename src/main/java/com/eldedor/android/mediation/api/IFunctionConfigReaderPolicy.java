package com.eldedor.android.mediation.api;

import java.util.Map;

/**
 * The reader's ad policy of a function config: ad-free and frequency counts by ad unit.
 */
public interface IFunctionConfigReaderPolicy {
    Map<String, Integer> getAdFreeReaderPolicy();

    Map<String, Integer> getAdFrequencyReaderPolicy();

    boolean isAdReaderPolicyEnable();
}
