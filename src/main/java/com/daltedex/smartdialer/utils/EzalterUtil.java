package com.daltedex.smartdialer.utils;

import com.daltedex.ezalter.EzalterClient;

import java.util.Arrays;
import java.util.List;

/**
 * Remote config (Ezalter) helpers.
 */
public class EzalterUtil {

    /**
     * The remote param key, or defaultValue when the server gave none.
     */
    public static String getStringValue(String key, String defaultValue) {
        return EzalterClient.getInstance().getParamValue(key, defaultValue);
    }

    /**
     * The diversions whose params the app reads.
     */
    public static List<String> getTriggerDivs() {
        return Arrays.asList("redpkg_show_config", "popup_source_config", "cache_tu_config",
                "exp_enable_pwd", "charles_skip_ads_enable");
    }

    public static void triggerDiv(List<String> divs) {
        EzalterClient.getInstance().triggerDiversion(divs);
    }
}
