// Stand-in for the Naga trace SDK (com.convergemob.trace), for builds and tests here; not the vendor's code.
package com.convergemob.trace;

/** The trace SDK's init: records what it is given (token, device id, config, package, server URL). */
public final class TraceManager {
    private static volatile String token;
    private static volatile String deviceId;
    private static volatile String config;
    private static volatile String packageName;
    private static volatile String serverUrl;

    private TraceManager() {
    }

    /** Records the values; true when the token is not empty. */
    public static boolean init(String token, String deviceId, String config, String packageName, String serverUrl) {
        if (token == null || token.isEmpty()) {
            return false;
        }
        TraceManager.token = token;
        TraceManager.deviceId = deviceId;
        TraceManager.config = config;
        TraceManager.packageName = packageName;
        TraceManager.serverUrl = serverUrl;
        return true;
    }

    public static boolean isInitialized() {
        return token != null;
    }

    public static String getToken() {
        return token;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getConfig() {
        return config;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getServerUrl() {
        return serverUrl;
    }
}
