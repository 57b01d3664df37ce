/*
 * Holds constants for the TT integration: a version code, a debug flag that is off, and decoded
 * string keys for a close action, extras and a source.
 */
package com.eldedor.android.mediation.impl.tt;

import com.game.matrix_moneyball.StringDecoder;

public final class TTConstants
{
	public static final int VERSION_CODE = 781;
	public static final boolean DEBUG_ENABLED = false;

	public static final String ACTION_CLOSE = StringDecoder.decode("");
	public static final String NO_VALUE = null;

	@Deprecated
	public static final String LEGACY_KEY = StringDecoder.decode("");

	public static final String EXTRA_KEY = StringDecoder.decode("");
	public static final String SOURCE = StringDecoder.decode("");
}
