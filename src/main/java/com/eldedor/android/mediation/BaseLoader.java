package com.eldedor.android.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldedor.android.mediation.core.AdBase;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.LoaderConfig;
import com.eldedor.android.mediation.utility.TimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One source of a tu: a platform's LoadImpl for one placement, and the materials it loaded,
 * cached as ads. A request asks the LoadImpl for what the cache lacks; the LoadImpl answers
 * through onLoadSucceed or onLoadFailed, and the loader tells its RequestListener that the
 * request ended.
 */
public abstract class BaseLoader {

    /**
     * Hears the end of each request of a loader.
     */
    public interface RequestListener {
        void onRequestEnd(BaseLoader loader, boolean filled);
    }

    final LoaderConfig config;
    final String placement;
    final String alias;
    final int priority;
    final LoadImpl loadImpl;

    /**
     * The cache, best first when the loader sorts by eCPM.
     */
    public final List<AdBase> ads = new ArrayList<>();

    JSONObject options;
    Map<String, Object> extras;
    double defaultEcpm;
    double floorPrice;
    long cacheTtl;
    String dispatchKey;
    String corpseSession;
    private int configId;
    private int groupIndex;
    private String targetLineItemId;
    private String[] tags;

    private RequestListener requestListener;
    private boolean requesting;
    private Handler mainHandler;
    private final Runnable timeoutTask = this::onRequestTimeOut;

    public BaseLoader(LoaderConfig config, LoadImpl load, String placement, int priority, String alias) {
        this.config = config;
        this.loadImpl = load;
        this.placement = placement;
        this.priority = priority;
        this.alias = alias;
        this.dispatchKey = alias;
        load.attach(this);
    }

    /**
     * Wraps a filled material into the loader's kind of ad.
     */
    abstract AdBase createAd(MaterialImpl material);

    public abstract int getMaxCount();

    /**
     * Puts a filled material into the cache; false when it was not kept.
     */
    boolean fillAd(MaterialImpl material) {
        if (countValid() >= getMaxCount()) {
            material.release();
            return false;
        }
        AdBase ad = createAd(material);
        ad.loadTime = TimeUtils.now();
        ad.cacheTtl = cacheTtl;
        ads.add(ad);
        if (shouldSortByEcpm()) {
            sortAds(ads);
        }
        return true;
    }

    /**
     * The looper the LoadImpl is asked on; null for the caller's thread.
     */
    Looper getLooper() {
        return loadImpl.getLooper();
    }

    /**
     * Counts the cached ads still usable, and drops the expired ones.
     */
    public int countValid() {
        int count = 0;
        for (AdBase ad : ads) {
            if (!ad.isExpired()) {
                count++;
            }
        }
        removeExpired();
        return count;
    }

    void removeExpired() {
        Iterator<AdBase> it = ads.iterator();
        while (it.hasNext()) {
            AdBase ad = it.next();
            if (ad.isExpired()) {
                it.remove();
                ad.getMaterial().release();
            }
        }
    }

    /**
     * Makes sure up to showLimit materials are ready: asks the LoadImpl for the missing ones,
     * now when immediate, else on the next turn of the loader's looper.
     */
    public void prepareShow(final Context ctx, int showLimit, boolean immediate) {
        final int need = Math.min(showLimit, getMaxCount()) - countValid();
        if (need <= 0 || requesting) {
            return;
        }
        requesting = true;
        corpseSession = UUID.randomUUID().toString();
        loadImpl.prepareRequest(extras, corpseSession);
        if (loadImpl.supportTimeOut() && loadImpl.getMaxTimeOutTime() > 0) {
            mainHandler().postDelayed(timeoutTask, loadImpl.getMaxTimeOutTime());
        }
        Runnable request = () -> {
            try {
                loadImpl.requestMediation(ctx, need);
            } catch (RuntimeException e) {
                loadImpl.onLoadFailed(e);
            }
        };
        Looper looper = getLooper();
        if (immediate && (looper == null || looper == Looper.myLooper())) {
            request.run();
        } else {
            new Handler(looper != null ? looper : Looper.getMainLooper()).post(request);
        }
    }

    public void onLoadSucceed(MaterialImpl material) {
        onLoadSucceed(Collections.singletonList(material));
    }

    public void onLoadSucceed(List<? extends MaterialImpl> materials) {
        boolean filled = false;
        for (MaterialImpl material : materials) {
            if (material != null && fillAd(material)) {
                filled = true;
            }
        }
        endRequest(filled);
    }

    public void onLoadFailed(int errorCode, String errorMessage) {
        endRequest(false);
    }

    private void onRequestTimeOut() {
        if (!requesting) {
            return;
        }
        loadImpl.onTimeOut();
        endRequest(false);
    }

    private void endRequest(boolean filled) {
        if (!requesting) {
            return;
        }
        requesting = false;
        mainHandler().removeCallbacks(timeoutTask);
        if (requestListener != null) {
            requestListener.onRequestEnd(this, filled);
        }
    }

    private Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setRequestListener(RequestListener listener) {
        this.requestListener = listener;
    }

    /**
     * The extras of the coming request; the LoadImpl hands them to the platform.
     */
    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    /**
     * Takes the source's entry of the mediation data: ecpm (the eCPM of materials whose
     * platform tells none), ttl (ms), id, line_item, tags; index is the source's place in its
     * tu.
     */
    public void setOptions(JSONObject options, int index) {
        this.options = options;
        this.defaultEcpm = options.optDouble("ecpm", 0);
        this.cacheTtl = options.optLong("ttl", 0);
        this.configId = options.optInt("id", index);
        this.groupIndex = index;
        this.targetLineItemId = options.has("line_item") ? options.optString("line_item") : null;
        JSONArray tagArray = options.optJSONArray("tags");
        if (tagArray != null) {
            tags = new String[tagArray.length()];
            for (int i = 0; i < tags.length; i++) {
                tags[i] = tagArray.optString(i);
            }
        }
    }

    public double getDefaultEcpm() {
        return defaultEcpm;
    }

    public int getConfigId() {
        return configId;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getPriority() {
        return priority;
    }

    public LoadImpl getLoadImpl() {
        return loadImpl;
    }

    /**
     * The kind of material this loader loads (the loader type's type).
     */
    public int getCategory() {
        return loadImpl.getMaterialLoaderType().getType();
    }

    public IPlatform getNetwork() {
        return loadImpl.getMaterialLoaderType().getPlatform();
    }

    String[] getTags() {
        return tags;
    }

    boolean shouldSortByEcpm() {
        return loadImpl.supportEcpmUpdate();
    }

    /**
     * The SSP id of the loader's platform.
     */
    int getRankCode() {
        return loadImpl.getSSPId();
    }

    /**
     * Sorts best eCPM first, keeping the order of equal ones.
     */
    void sortAds(List<AdBase> list) {
        Collections.sort(list, (a, b) -> Double.compare(b.getEcpm(), a.getEcpm()));
    }

    /**
     * The bidding line item this loader waits for, or null.
     */
    public String getTargetLineItemId() {
        return targetLineItemId;
    }
}
