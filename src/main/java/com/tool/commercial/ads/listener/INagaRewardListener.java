package com.tool.commercial.ads.listener;

import com.eldedor.android.mediation.api.IIncentiveMaterial;

import java.util.List;

/**
 * A Naga task video: the fetched materials are handed over to be picked from, and the reward and
 * the close carry the payloads given to the request.
 */
public interface INagaRewardListener extends IAdListener {
    void onFetchIncentiveAdsSuccess(List<? extends IIncentiveMaterial> materials);

    void onAdShow();

    void onVideoComplete();

    void onReward(List<Object> payloads);

    void onAdClose(List<Object> payloads);
}
