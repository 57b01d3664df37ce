package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.api.OnMaterialShownListener;
import com.eldedor.android.mediation.sdk.MediationManager;
import com.eldedor.android.mediation.utility.TimeUtils;

/**
 * One loaded ad of a platform. The LoadImpl that loaded it stamps where it comes from (tu,
 * placement, platform, request, eCPM); the platform code reports shown, click and close, which
 * go on to the listeners the app set.
 */
public abstract class MaterialImpl implements IMaterial {
    private static final long DEFAULT_EXPIRE_TIME = 30 * 60 * 1000L;

    /**
     * Position of this material in its load batch.
     */
    public int sequence;

    int mMaterialSpace;
    String mPlacement;
    int mSSPId;
    String mSearchId;
    int mConfigId;
    int mOuterGroupIndex;
    int mInnerGroupIndex;
    long mRequestTime;
    long mLoadTime;
    double mEcpm;
    double mUpdatedEcpm;

    private boolean mShown;
    private boolean mDestroyed;
    private OnMaterialShownListener mShownListener;
    private OnMaterialClickListener mClickListener;
    private OnMaterialCloseListener mCloseListener;

    /**
     * The platform's own format code of this material.
     */
    public abstract int getMaterialType();

    @Override
    public abstract void destroy();

    /**
     * The platform reports the ad on screen. The shown listener hears it once.
     */
    public void onSSPShown() {
        if (mShown) {
            return;
        }
        mShown = true;
        MediationManager.sPolicyControl.onShown(this);
        final OnMaterialShownListener listener = mShownListener;
        if (listener != null) {
            MediationManager.runOnMain(listener::onMaterialShown);
        }
    }

    public void onClick() {
        MediationManager.sPolicyControl.onClicked(this);
        final OnMaterialClickListener listener = mClickListener;
        if (listener != null) {
            MediationManager.runOnMain(listener::onMaterialClick);
        }
    }

    public void onClose() {
        final OnMaterialCloseListener listener = mCloseListener;
        if (listener != null) {
            MediationManager.runOnMain(listener::onMaterialClose);
        }
    }

    /**
     * The platform opened the landing page of this ad at the given URL.
     */
    public void onCallToAction(String url) {
    }

    /**
     * The ad was filled into a loader that shows it at once.
     */
    public void onFilledForCallToAction() {
    }

    /**
     * The package of the advertised app, when the platform tells it.
     */
    public String getPkgName() {
        return null;
    }

    /**
     * The bidding line item that won this ad, when the platform tells it.
     */
    public String getLineItemId() {
        return null;
    }

    /**
     * How long this material stays usable after its load, in ms.
     */
    public long getDefaultExpireTime() {
        return DEFAULT_EXPIRE_TIME;
    }

    /**
     * The eCPM the platform reported for this load, else the one the mediation data gives the
     * source.
     */
    @Override
    public double getEcpm() {
        return mUpdatedEcpm > 0 ? mUpdatedEcpm : mEcpm;
    }

    /**
     * The eCPM the platform reported for this load, else {@link #getEcpm()}.
     */
    public double getUpdatedEcpm() {
        return mUpdatedEcpm > 0 ? mUpdatedEcpm : getEcpm();
    }

    /**
     * The tu this material was loaded for.
     */
    public int getMaterialSpace() {
        return mMaterialSpace;
    }

    @Override
    public String getPlacement() {
        return mPlacement;
    }

    @Override
    public int getSSPId() {
        return mSSPId;
    }

    public String getSearchId() {
        return mSearchId;
    }

    public int getConfigId() {
        return mConfigId;
    }

    public int getOuterGroupIndex() {
        return mOuterGroupIndex;
    }

    public int getInnerGroupIndex() {
        return mInnerGroupIndex;
    }

    public long getRequestTime() {
        return mRequestTime;
    }

    public long getLoadTime() {
        return mLoadTime;
    }

    public boolean isExpired() {
        return TimeUtils.now() - mLoadTime > getDefaultExpireTime();
    }

    @Override
    public void setOnMaterialShownListener(OnMaterialShownListener listener) {
        mShownListener = listener;
    }

    public void setOnMaterialClickListener(OnMaterialClickListener listener) {
        mClickListener = listener;
    }

    public void setOnMaterialCloseListener(OnMaterialCloseListener listener) {
        mCloseListener = listener;
    }

    /**
     * Destroys this material unless it was destroyed through here before.
     */
    public final void release() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        destroy();
    }
}
