/*
 * Requests Pangle interaction express ads for one placement and turns each one into a
 * TTInteractionPopupMaterial. requestMediation builds an AdSlot with the placement as code id and
 * the requested count. It reports back through the LoadImpl callbacks: onLoadFailed for an SDK
 * error or an empty answer, onLoadSucceed with the materials otherwise. getSSPId gives 107, the id
 * that AdInfoExtractors maps to its Pangle extractor.
 */
package com.eldedor.android.mediation.impl.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads Pangle interaction (template-rendered) popups.
 */
public class TTInteractionExpressLoad extends LoadImpl {

    public TTInteractionExpressLoad(int mediationSpace, String placement, IMaterialLoaderType type) {
        super(mediationSpace, placement, type);
    }

    @Override
    public void requestMediation(final Context context, final int count) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mPlacement)
                .setAdCount(count)
                .build();
        TTAdSdk.getAdManager().createAdNative(context).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK's code and message pass through unchanged.
                onLoadFailed(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty answer from Pangle is reported as a failure, never as a success.
                if (ads == null || ads.isEmpty()) {
                    onLoadFailed("no interaction ad");
                    return;
                }
                List<MaterialImpl> materials = new ArrayList<>();
                // The loop caps at count, so count 2 with three ads keeps the first two. With
                // count 0 the list stays empty and still goes to onLoadSucceed.
                for (int i = 0; i < Math.min(count, ads.size()); i++) {
                    MaterialImpl m = new TTInteractionPopupMaterial(ads.get(i), context);
                    // sequence is the material's position in the list, starting at 0.
                    m.sequence = materials.size();
                    materials.add(m);
                }
                onLoadSucceed(materials);
            }
        });
    }

    @Override
    public int getSSPId() {
        return 107;
    }
}
