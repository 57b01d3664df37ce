package com.android.utils.carrack.sdk;

import com.eldedor.android.mediation.sdk.MediationManager;

/**
 * The mediation's cache as the app's callers read it.
 */
public final class Carrack {
    public static final Carrack i = new Carrack();

    private Carrack() {
    }

    /**
     * The best eCPM cached for the tu, 0 when none.
     */
    public double peekMaterialEcpm(int tu) {
        return MediationManager.getInstance().peekEcpm(tu);
    }
}
