/*
 * Requests draw-feed ads from the TT SDK for a placement and hands them to LoadImpl.
 * requestMediation builds an AdSlot for the requested count. In the SDK callback it either reports
 * failure through onEcpmUpdateFailed and then onLoadFailed, or wraps up to count ads as
 * TTDrawFeedMaterial objects and passes them together to onLoadSucceed.
 */
package com.eldedor.android.mediation.impl.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.game.matrix_moneyball.StringDecoder;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;

import java.util.ArrayList;
import java.util.List;

public class TTDrawFeedLoad extends LoadImpl {

    public TTDrawFeedLoad(int mediationSpace, String placement, IMaterialLoaderType type) {
        super(mediationSpace, placement, type);
    }

    @Override
    public void requestMediation(final Context context, final int count) {
        TTAdManager adManager = TTAdSdk.getAdManager();
        TTAdNative adNative = adManager.createAdNative(context);
        // 创建draw feed广告请求类型参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setAdCount(count)
                .setCodeId(mPlacement) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // 请求广告
        adNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            // The eCPM update is marked failed before the load itself is reported as failed.
            @Override
            public void onError(int code, String message) {
                onEcpmUpdateFailed();
                onLoadFailed(code, message);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                // A null or empty list counts as a failure and carries a decoded message instead
                // of an SDK error code.
                if (list == null || list.isEmpty()) {
                    onEcpmUpdateFailed();
                    onLoadFailed(StringDecoder.decode(""));
                } else {
                    ArrayList<MaterialImpl> materialList = new ArrayList<>();
                    // Caps the result at count even if the SDK returns more; with count 2 and
                    // three ads, two materials are built, with sequence 0 and 1.
                    for (int i = 0; i < Math.min(count, list.size()); i++){
                        TTDrawFeedAd ad = list.get(i);
                        MaterialImpl m = new TTDrawFeedMaterial(ad);
                        // The sequence is read before the add, so the numbers run from zero
                        // without gaps.
                        m.sequence = materialList.size();
                        materialList.add(m);
                    }
                    onLoadSucceed(materialList);
                }
            }
        });
    }

    @Override
    public int getSSPId() {
        // TTFullScreenLoad returns the same SSP id.
        return 107;
    }
}
