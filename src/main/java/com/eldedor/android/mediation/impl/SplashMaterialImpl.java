package com.eldedor.android.mediation.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.eldedor.android.mediation.api.ISplashListener;

public abstract class SplashMaterialImpl extends MaterialImpl {
    /**
     * Shows the splash in the container of the Activity; the listener (which may be null) hears
     * present, click, skip or finish, and error.
     */
    public abstract void showSplash(Activity activity, ViewGroup container, ISplashListener listener);
}
