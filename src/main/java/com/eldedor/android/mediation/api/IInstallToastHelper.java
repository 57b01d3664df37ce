package com.eldedor.android.mediation.api;

/**
 * What a platform offers for its app-install prompts; no platform offers one.
 */
public interface IInstallToastHelper {
}
