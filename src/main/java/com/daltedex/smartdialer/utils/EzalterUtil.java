package com.daltedex.smartdialer.utils;

import com.daltedex.ezalter.EzalterClient;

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
}
