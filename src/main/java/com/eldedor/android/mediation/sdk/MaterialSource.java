package com.eldedor.android.mediation.sdk;

import android.content.Context;

import com.eldedor.android.mediation.BaseLoader;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.core.AdBase;
import com.eldedor.android.mediation.impl.MaterialImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One tu: its loaders (best priority first), the callbacks of its running request, and the
 * materials taken out of its cache to be shown. Lives on the main thread.
 */
final class MaterialSource implements BaseLoader.RequestListener {
    final int tu;
    final int type;
    final LoaderConfig config;
    final List<BaseLoader> loaders = new ArrayList<>();

    private final MediationManager manager;
    private final List<LoadMaterialCallBack> waiting = new ArrayList<>();
    private final Set<BaseLoader> outstanding = new HashSet<>();
    private final List<MaterialImpl> taken = new ArrayList<>();
    private boolean starting;

    MaterialSource(MediationManager manager, int tu, int type, LoaderConfig config) {
        this.manager = manager;
        this.tu = tu;
        this.type = type;
        this.config = config;
    }

    /**
     * Asks every loader that may serve and lacks materials; the callback hears the end of the
     * round: finished when the tu then holds a material.
     */
    void request(Context context, Map<String, Object> extras, LoadMaterialCallBack callback) {
        if (callback != null) {
            waiting.add(callback);
        }
        starting = true;
        for (BaseLoader loader : loaders) {
            if (manager.isIntercepted(loader) || !manager.allows(tu, loader)) {
                continue;
            }
            if (loader.isRequesting()) {
                outstanding.add(loader);
                continue;
            }
            if (loader.countValid() >= loader.getMaxCount()) {
                continue;
            }
            outstanding.add(loader);
            loader.setExtras(extras);
            loader.prepareShow(context, loader.getMaxCount(), true);
            if (!loader.isRequesting()) {
                outstanding.remove(loader);
            }
        }
        starting = false;
        if (outstanding.isEmpty()) {
            complete();
        }
    }

    @Override
    public void onRequestEnd(BaseLoader loader, boolean filled) {
        outstanding.remove(loader);
        if (!starting && outstanding.isEmpty()) {
            complete();
        }
    }

    private void complete() {
        if (waiting.isEmpty()) {
            return;
        }
        boolean filled = best(MaterialImpl.class) != null;
        List<LoadMaterialCallBack> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (LoadMaterialCallBack callback : callbacks) {
            if (filled) {
                callback.onFinished();
            } else {
                callback.onFailed();
            }
        }
    }

    /**
     * The usable cached ads of the given kind, best eCPM first; equal ones in loader order.
     */
    List<AdBase> valid(Class<? extends MaterialImpl> kind) {
        List<AdBase> result = new ArrayList<>();
        for (BaseLoader loader : loaders) {
            if (manager.isIntercepted(loader) || !manager.allows(tu, loader) || loader.countValid() <= 0) {
                continue;
            }
            for (AdBase ad : loader.ads) {
                if (!ad.isExpired() && kind.isInstance(ad.getMaterial())) {
                    result.add(ad);
                }
            }
        }
        Collections.sort(result, (a, b) -> Double.compare(b.getEcpm(), a.getEcpm()));
        return result;
    }

    AdBase best(Class<? extends MaterialImpl> kind) {
        List<AdBase> list = valid(kind);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Moves the material out of the cache into the shown ones.
     */
    void take(MaterialImpl material) {
        removeFromCache(material);
        if (!taken.contains(material)) {
            taken.add(material);
        }
    }

    boolean remove(MaterialImpl material) {
        boolean found = removeFromCache(material);
        return taken.remove(material) || found;
    }

    private boolean removeFromCache(MaterialImpl material) {
        for (BaseLoader loader : loaders) {
            for (AdBase ad : loader.ads) {
                if (ad.getMaterial() == material) {
                    loader.ads.remove(ad);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The app is done with the tu: its waiting callbacks are dropped and its shown materials
     * destroyed.
     */
    void finish() {
        waiting.clear();
        List<MaterialImpl> shown = new ArrayList<>(taken);
        taken.clear();
        for (MaterialImpl material : shown) {
            material.release();
        }
    }
}
