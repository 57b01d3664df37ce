package com.eldedor.android.mediation.impl;

import android.view.View;
import android.view.ViewGroup;

/**
 * A banner: a view the platform renders.
 */
public abstract class StripMaterialImpl extends MaterialImpl {
    public abstract boolean addStrip(ViewGroup container);

    public abstract View getAdView();

    public abstract void pause();

    public abstract void resume();
}
