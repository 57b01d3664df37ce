package com.eldedor.android.mediation.api;

/**
 * Where the mediation keeps the policy the server last sent, and when it came.
 */
public interface IMaterialSettings {
    /**
     * The server's answer last taken, or null.
     */
    String getPolicy();

    void setPolicy(String policy);

    /**
     * When the policy last came, in ms; 0 when never.
     */
    long getPolicyUpdateTime();

    void setPolicyUpdateTime(long time);
}
