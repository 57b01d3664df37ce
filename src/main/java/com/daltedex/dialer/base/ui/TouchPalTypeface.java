package com.daltedex.dialer.base.ui;

import android.graphics.Typeface;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * Icon fonts whose glyphs are addressed by letters (for example "E" and "F" for unchecked and
 * checked). Each is loaded once, when this class is first used, from the app's assets. If the
 * adapter is not set yet or the asset is missing, the field falls back to Typeface.DEFAULT and
 * the letters show as plain text.
 */
public class TouchPalTypeface {

    private static final String TAG = "TouchPalTypeface";

    public static final Typeface ICON1_V6 = loadFromAsset("fonts/icon1_v6.ttf");

    private static Typeface loadFromAsset(String path) {
        try {
            return Typeface.createFromAsset(BaseUtil.getAppContext().getAssets(), path);
        } catch (RuntimeException e) {
            TLog.w(TAG, "cannot load typeface %s: %s", path, e.getMessage());
            return Typeface.DEFAULT;
        }
    }
}
