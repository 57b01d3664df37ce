package com.daltedex.smartdialer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The app's one skin: colors and layouts come from the app's own resources.
 */
public class SkinManager {
    private static final SkinManager sInst = new SkinManager();

    public static SkinManager getInst() {
        return sInst;
    }

    public int getColor(int colorRes) {
        return ContextCompat.getColor(TPApplication.getAppContext(), colorRes);
    }

    public View inflate(Context context, int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }
}
