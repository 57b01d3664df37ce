/*
 * Loads native ads from the ng SDK for an embedded mediation slot. requestMediation builds a slot
 * from the inherited placement, line item ids and media extra, then passes a listener to the SDK
 * loader. On success the ads are sorted by price, the best price is reported as the eCPM, and each
 * ad is wrapped as a material. An error or an empty result reports both an eCPM failure and a load
 * failure.
 */
package com.eldedor.android.mediation.impl.ng;

import android.content.Context;

import com.convergemob.naga.NagaSdk;
import com.convergemob.naga.ads.NagaAdLoader;
import com.convergemob.naga.ads.NagaAdSlot;
import com.convergemob.naga.ads.NativeAd;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NgEmbeddedLoadImpl extends LoadImpl {

    public NgEmbeddedLoadImpl(int mediationSpace, String placement, IMaterialLoaderType loaderType) {
        super(mediationSpace, placement, loaderType);
    }

    @Override
    public int getSSPId() {
        return 118;
    }

    @Override
    public void requestMediation(Context context, int count) {
        NagaAdLoader nagaAdLoader = NagaSdk.getAdLoader(context);
        NagaAdLoader.NativeAdListener listener = new NagaAdLoader.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                onEcpmUpdateFailed();
                onLoadFailed(code, message);
            }

            @Override
            public void onNativeAdLoad(List<NativeAd> list) {
                if (list == null || list.isEmpty()) {
                    onEcpmUpdateFailed();
                    onLoadFailed(com.game.matrix_moneyball.StringDecoder.decode(""));
                    return;
                }

                final ArrayList<EmbeddedMaterialImpl> uiMaterials = new ArrayList<>();

                // highest price first
                Collections.sort(list, (current, other) -> comparePrice(current, other));

                // After sorting, the first ad has the highest price. For example, prices 3.0, 5.0
                // and 1.0 become 5.0, 3.0 and 1.0, and 5.0 is reported. A top price of zero or
                // below counts as an eCPM failure, although the ads are still delivered.
                double promotionPrice = list.get(0).getPrice();
                if (promotionPrice > 0) {
                    onEcpmUpdated(promotionPrice);
                } else {
                    onEcpmUpdateFailed();
                }

                for (NativeAd adInfo : list) {
                    EmbeddedMaterialImpl material = new NgNativeAdMaterial(adInfo);
                    // sequence is the material's position in the price-sorted list, starting at 0.
                    material.sequence = uiMaterials.size();
                    uiMaterials.add(material);
                }
                onLoadSucceed(uiMaterials);
            }
        };

        NagaAdSlot adSlot = new NagaAdSlot.Builder()
                .placementId(mPlacement)
                .placementItemIds(mMergedLineItemIds)
                .mediaExtra(NGPlatform.buildMediaExtra(mMediationSpace, mSearchId, mSSPExtras, mExtraGroupInfo))
                .build();

        nagaAdLoader.loadNativeAd(adSlot, listener);
    }

    /**
     * The arguments are compared in reverse order so that higher prices sort first. Equal prices
     * compare as 0 and keep no guaranteed order.
     */
    private static int comparePrice(NativeAd current, NativeAd next) {
        return Double.compare(next.getPrice(), current.getPrice());
    }

    @Override
    public boolean supportEcpmUpdate() {
        return true;
    }
}
