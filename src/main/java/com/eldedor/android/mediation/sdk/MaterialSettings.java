/*
 * Keeps the policy text and the time it was last updated in one private preferences file, so both
 * survive restarts. Writes use apply(), which changes the in-memory values at once and saves the
 * file in the background.
 */
package com.eldedor.android.mediation.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldedor.android.mediation.api.IMaterialSettings;

/**
 * The mediation's settings, in its own preferences file.
 */
final class MaterialSettings implements IMaterialSettings {
    private static final String FILE = "mediation_settings";
    private static final String POLICY = "policy";
    private static final String POLICY_UPDATE_TIME = "policy_update_time";

    private final SharedPreferences prefs;

    MaterialSettings(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    @Override
    public String getPolicy() {
        // Null when no policy has been saved yet.
        return prefs.getString(POLICY, null);
    }

    @Override
    public void setPolicy(String policy) {
        prefs.edit().putString(POLICY, policy).apply();
    }

    @Override
    public long getPolicyUpdateTime() {
        // 0 when no update time has been saved yet.
        return prefs.getLong(POLICY_UPDATE_TIME, 0);
    }

    @Override
    public void setPolicyUpdateTime(long time) {
        prefs.edit().putLong(POLICY_UPDATE_TIME, time).apply();
    }
}
