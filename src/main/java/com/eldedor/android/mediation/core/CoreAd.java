package com.eldedor.android.mediation.core;

import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.LoaderConfig;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A cached material with what its loader knows of it.
 */
public class CoreAd extends AdBase {
    private static final AtomicLong sNextId = new AtomicLong(1);

    /**
     * The kind of material (the loader type's type).
     */
    public int category;
    public IPlatform network;
    /**
     * The priority of the source it came from.
     */
    public int weight;
    public double floorPrice;
    public Map<String, Object> extras;
    public double ecpm;

    protected final LoaderConfig config;
    protected final String placement;
    protected final String alias;

    private final String id;
    private JSONObject options;
    private String searchId;
    private String dispatchKey;
    private String tags;
    private boolean loadDeferred;

    public CoreAd(LoaderConfig config, MaterialImpl material, String placement, String alias) {
        super(material);
        this.config = config;
        this.placement = placement;
        this.alias = alias;
        this.id = String.valueOf(sNextId.getAndIncrement());
        this.ecpm = material.getUpdatedEcpm();
    }

    @Override
    public double getEcpm() {
        return ecpm;
    }

    public String getId() {
        return id;
    }

    public long getRequestTime() {
        return material.getRequestTime();
    }

    /**
     * The source's entry of the mediation data.
     */
    public void setOptions(JSONObject options) {
        this.options = options;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setDispatchKey(String dispatchKey) {
        this.dispatchKey = dispatchKey;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * The ad's media are loaded when it is shown rather than now.
     */
    public void deferLoad() {
        loadDeferred = true;
    }

    /**
     * The ad counts as shown.
     */
    public void onShown() {
        material.onSSPShown();
    }
}
