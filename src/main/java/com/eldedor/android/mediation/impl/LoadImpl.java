package com.eldedor.android.mediation.impl;

import android.content.Context;
import android.os.Looper;

import com.eldedor.android.mediation.BaseLoader;
import com.eldedor.android.mediation.api.AppDownloadConfirmPolicy;
import com.eldedor.android.mediation.sdk.MediationManager;
import com.eldedor.android.mediation.utility.TimeUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one placement of one platform. The platform code implements requestMediation and
 * answers with onLoadSucceed or onLoadFailed (from any thread); this class stamps the materials
 * with their tu, placement, platform and eCPM and hands the answer to its loader on the main
 * thread.
 */
public abstract class LoadImpl {
    private static final int ERROR_UNKNOWN = -1;

    /**
     * The platform's placement id.
     */
    public String mPlacement;
    /**
     * The tu.
     */
    protected int mMediationSpace;
    /**
     * The extras of the request, for platforms that pass them on.
     */
    protected Map<String, Object> mSSPExtras;
    /**
     * An id of the request.
     */
    protected String mSearchId;
    protected List<String> mMergedLineItemIds;
    protected JSONObject mExtraGroupInfo;
    /**
     * The size a template ad is rendered at, in px; null to let the platform choose.
     */
    protected TemplateSize mTemplateSize;
    protected AppDownloadConfirmPolicy mAppDownloadConfirmPolicy;

    private final IMaterialLoaderType mMaterialLoaderType;
    private BaseLoader mLoader;
    private long mRequestTime;
    private double mUpdatedEcpm;

    public LoadImpl(int mediationSpace, String placement, IMaterialLoaderType materialLoaderType) {
        this.mMediationSpace = mediationSpace;
        this.mPlacement = placement;
        this.mMaterialLoaderType = materialLoaderType;
    }

    /**
     * Asks the platform for count materials.
     */
    public abstract void requestMediation(Context context, int count);

    /**
     * 100 Baidu, 101 Tencent, 107 Pangle, 109 Kuaishou, 118 Naga.
     */
    public abstract int getSSPId();

    /**
     * Whether the platform reports the eCPM of each load (onEcpmUpdated).
     */
    public boolean supportEcpmUpdate() {
        return false;
    }

    /**
     * The looper requestMediation must run on; null for any.
     */
    public Looper getLooper() {
        return null;
    }

    public boolean supportTimeOut() {
        return false;
    }

    public long getMaxTimeOutTime() {
        return 0;
    }

    /**
     * The request ran out of time; the loader counts it as failed.
     */
    public void onTimeOut() {
    }

    public IMaterialLoaderType getMaterialLoaderType() {
        return mMaterialLoaderType;
    }

    /**
     * Binds this LoadImpl to the loader that hears its answers.
     */
    public void attach(BaseLoader loader) {
        mLoader = loader;
    }

    /**
     * Starts a request: its extras and id.
     */
    public void prepareRequest(Map<String, Object> extras, String searchId) {
        mSSPExtras = extras;
        mSearchId = searchId;
        mRequestTime = TimeUtils.now();
        mUpdatedEcpm = 0;
    }

    public void onLoadSucceed(final MaterialImpl material) {
        stamp(material, true);
        final BaseLoader loader = mLoader;
        if (loader != null) {
            MediationManager.runOnMain(() -> loader.onLoadSucceed(material));
        }
    }

    public void onLoadSucceed(List<? extends MaterialImpl> materials) {
        final List<MaterialImpl> list = new ArrayList<>();
        if (materials != null) {
            for (MaterialImpl material : materials) {
                if (material != null) {
                    stamp(material, list.isEmpty());
                    list.add(material);
                }
            }
        }
        final BaseLoader loader = mLoader;
        if (loader != null) {
            MediationManager.runOnMain(() -> loader.onLoadSucceed(list));
        }
    }

    public void onLoadFailed(String message) {
        onLoadFailed(ERROR_UNKNOWN, message);
    }

    public void onLoadFailed(int errorCode) {
        onLoadFailed(errorCode, null);
    }

    public void onLoadFailed(Exception e) {
        onLoadFailed(ERROR_UNKNOWN, String.valueOf(e));
    }

    public void onLoadFailed(final int errorCode, final String message) {
        final BaseLoader loader = mLoader;
        if (loader != null) {
            MediationManager.runOnMain(() -> loader.onLoadFailed(errorCode, message));
        }
    }

    /**
     * The eCPM of the coming load (of its best material when it brings several).
     */
    public void onEcpmUpdated(double ecpm) {
        mUpdatedEcpm = ecpm;
    }

    public void onEcpmUpdateFailed() {
        mUpdatedEcpm = 0;
    }

    /**
     * Reports a platform error to the host's stats.
     */
    public void recordErrorCode(String event, int code, String message) {
        IPlatformUniform uniform = MediationManager.sUtility;
        IPlatformUniform.IDataCollector collector = uniform == null ? null : uniform.getDataCollector();
        if (collector == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("tu", mMediationSpace);
        data.put("placement", mPlacement);
        data.put("ssp", getSSPId());
        data.put("code", code);
        data.put("message", message);
        collector.recordData(mSearchId, event, data);
    }

    private void stamp(MaterialImpl m, boolean first) {
        m.mMaterialSpace = mMediationSpace;
        m.mPlacement = mPlacement;
        m.mSSPId = getSSPId();
        m.mSearchId = mSearchId;
        m.mRequestTime = mRequestTime;
        m.mLoadTime = TimeUtils.now();
        m.mInnerGroupIndex = m.sequence;
        if (mLoader != null) {
            m.mEcpm = mLoader.getDefaultEcpm();
            m.mConfigId = mLoader.getConfigId();
            m.mOuterGroupIndex = mLoader.getGroupIndex();
        }
        if (first && mUpdatedEcpm > 0) {
            m.mUpdatedEcpm = mUpdatedEcpm;
        }
    }

    public static final class TemplateSize {
        public int width;
        public int height;
    }
}
