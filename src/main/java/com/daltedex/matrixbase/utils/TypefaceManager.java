package com.daltedex.matrixbase.utils;

import android.graphics.Typeface;

/**
 * Source of the app's custom text typeface for HanRoundedTextView and StrokeTextView. The app
 * ships no font asset and no caller names one, so there is no custom typeface: getTypeface()
 * returns null and those views keep the system font, as their null checks expect.
 */
public class TypefaceManager {

    private TypefaceManager() {
    }

    public static TypefaceManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Null while no custom font is bundled; callers then keep their default typeface.
     */
    public Typeface getTypeface() {
        return null;
    }

    private static class Holder {
        private static final TypefaceManager INSTANCE = new TypefaceManager();
    }
}
