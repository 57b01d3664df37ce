package com.daltedex.dialer.base.ubt;

import java.util.UUID;

/**
 * Behaviour-tracing helpers shared by the stats code.
 */
public class TracerWrapper {

    /**
     * Id of this app process's session: a random UUID made on first use and kept until the
     * process ends, so every record of one run carries the same app_sid.
     */
    public static String getAppSession() {
        return SessionHolder.APP_SESSION;
    }

    private static class SessionHolder {
        private static final String APP_SESSION = UUID.randomUUID().toString();
    }
}
