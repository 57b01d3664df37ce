package com.eldedor.android.mediation.impl.tt;

/**
 * Which Pangle placements are template-rendered ("express"), as Pangle's answers taught: a load
 * that Pangle refuses for the other rendering flips the placement's mark in the platform's prefs.
 */
final class TTPlacementUtils {
    /**
     * Pangle's error for a placement loaded with the rendering it was not created with.
     */
    private static final int ERROR_RENDER_TYPE_MISMATCH = 40029;

    private TTPlacementUtils() {
    }

    static boolean isExpressPlacement(String placement) {
        return TTPlatform.prefs.getBoolean(placement, false);
    }

    static void onLoadError(String placement, int code) {
        if (code == ERROR_RENDER_TYPE_MISMATCH) {
            TTPlatform.prefs.edit().putBoolean(placement, !isExpressPlacement(placement)).apply();
        }
    }
}
