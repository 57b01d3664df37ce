package com.eldedor.android.mediation.impl;

/**
 * Host settings that platforms read while they initialize.
 */
public final class MediationPlatformSettings {
    private static final MediationPlatformSettings INSTANCE = new MediationPlatformSettings();

    private final TTSettings ttSettings = new TTSettings();

    private MediationPlatformSettings() {
    }

    public static MediationPlatformSettings getInstance() {
        return INSTANCE;
    }

    public TTSettings getTTSettings() {
        return ttSettings;
    }

    public static final class TTSettings {
        /**
         * Whether the app shows Pangle ads from more than one process; this app uses one.
         */
        public boolean supportMultiProcess = false;
    }
}
