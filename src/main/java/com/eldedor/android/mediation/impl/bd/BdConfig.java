/*
 * Compile-time constants for the bd package: a debug flag set to false, an integer SSP id, four
 * string keys produced by the decoder (one marked deprecated) and an extra key left null.
 */
package com.eldedor.android.mediation.impl.bd;

public final class BdConfig {
    public static final boolean DEBUG_MODE = false;
    public static final int SSP_ID = 781;
    public static final String KEY_PRIMARY = com.game.matrix_moneyball.StringDecoder.decode("");
    @Deprecated
    public static final String LEGACY_KEY = com.game.matrix_moneyball.StringDecoder.decode("");
    public static final String KEY_SECONDARY = com.game.matrix_moneyball.StringDecoder.decode("");
    public static final String KEY_TERTIARY = com.game.matrix_moneyball.StringDecoder.decode("");
    public static final String EXTRA_KEY = null;
}
