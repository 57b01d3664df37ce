/*
 * A BaseLoader variant that wraps materials in ViewCoreAd, reports a capacity of one and returns
 * the main looper from getLooper. It holds weak references to an activity and a container view, so
 * neither is kept alive by the loader.
 */
package com.eldedor.android.mediation;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.eldedor.android.mediation.core.AdBase;
import com.eldedor.android.mediation.core.ViewCoreAd;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.LoaderConfig;

import java.lang.ref.WeakReference;

public class ViewLoader extends BaseLoader {

    private WeakReference<Activity> activityRef = null;
    private WeakReference<ViewGroup> containerRef = null;

    /**
     * The placement argument is passed into the id slot of the BaseLoader constructor.
     */
    public ViewLoader(LoaderConfig config, LoadImpl load, String placement, int priority, String alias) {
        super(config, load, placement, priority, alias);
    }

    @Override
    AdBase createAd(MaterialImpl material) {
        return new ViewCoreAd(config, material, placement, alias);
    }

    @Override
    Looper getLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public int getMaxCount() {
        return 1;
    }
}
