/*
 * String constants used as preference keys, gathered in one class so that readers and writers
 * share the same key text.
 */
package com.daltedex.dialer.base.baseutil;

public class PrefKeys {

    public static final String WEBSEARCH_LOC_LONGITUDE = "websearch_loc_longitude";
    public static final String WEBSEARCH_LOC_LATITUDE = "websearch_loc_latitude";
    public static final String WEBSEARCH_LOC_CITY = "websearch_loc_city";
    public static final String WEBSEARCH_LOC_ADDR = "websearch_loc_addr";

    public static final String GIVING_RED_ENVELOPES = "giving_red_envelopes";
    public static final String GIVING_RED_ENVELOPES_TIME = "giving_red_envelopes_time";

    /**
     * The stored key is the string value, which differs from the constant's name; changing the
     * value would stop reading data saved under the old key.
     */
    public static final String LAST_UP_EXPERIMENT_RESULT_TIME = "last_up_experiment_time";

    // sl account
    public static final String SL_ACCOUNT_ACTIVATE_SUCCESS = "SL_ACCOUNT_ACTIVATE_SUCCESS";

    public static final String ACCOUNT_USER_ID_OLD = "ACCOUNT_USER_ID_OLD";

    public static final String HAS_GUIDE_SHOW = "HAS_GUIDE_SHOW";
}
