package com.tool.commercial.ads.listener;

import com.eldedor.android.mediation.api.IMaterial;

/**
 * The outcome of an ad fetch. The presenters that keep the material themselves pass null; the
 * full-screen presenter hands its material on.
 */
public interface IFetchAdListener {
    void onFetchAdSuccess(IMaterial material);

    void onFetchAdFailed();
}
