package com.daltedex.dialer.base.ui;

import android.graphics.Typeface;

/**
 * The icon typefaces. The app ships no icon font, so the icon letters show in the default face.
 */
public class TouchPalTypeface {

    public static final Typeface ICON1_V6 = Typeface.DEFAULT;
}
