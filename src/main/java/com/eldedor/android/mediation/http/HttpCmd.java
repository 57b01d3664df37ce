package com.eldedor.android.mediation.http;

/**
 * The mediation's server calls. The host is the app's; NetHandler's routing sends them to the
 * server its pref names.
 */
public enum HttpCmd {
    GET_POLICY_CONFIG("/yellowpage_v3/matrix_general/ad_policy"),
    GET_FUNCTION_CONFIG("/yellowpage_v3/matrix_general/ad_function_config");

    private static final String HOST = "https://api.games.example";

    public final String url;

    HttpCmd(String path) {
        this.url = HOST + path;
    }
}
