/*
 * Shared constants for the mediation code: four keys produced by StringDecoder when the class
 * loads (one marked deprecated), a debug flag that is off, a null log tag and a fixed version
 * code.
 */
package com.eldedor.android.mediation;

import com.game.matrix_moneyball.StringDecoder;

public final class Constants {
    @Deprecated
    public static final String KEY_LEGACY = StringDecoder.decode("");
    public static final String KEY_PRIMARY = StringDecoder.decode("");
    public static final String KEY_SECONDARY = StringDecoder.decode("");
    public static final String KEY_TERTIARY = StringDecoder.decode("");

    public static final boolean DEBUG = false;
    public static final String LOG_TAG = null;
    public static final int VERSION_CODE = 781;
}
