/*
 * Requests a Naga interstitial through NagaSdk and reports its price to the LoadImpl base before
 * the load result. requestMediation builds the slot from the placement, the merged line-item ids
 * and NGPlatform's media extra. The listener calls onEcpmUpdated or onEcpmUpdateFailed, then
 * onLoadSucceed or onLoadFailed. The nested material keeps the application context so that
 * showAsPopup can fall back to the relay Activity when no Activity is in front.
 */
package com.eldedor.android.mediation.impl.ng;

import android.app.Activity;
import android.content.Context;

import com.convergemob.naga.NagaSdk;
import com.convergemob.naga.ads.InterstitialAd;
import com.convergemob.naga.ads.NagaAdLoader;
import com.convergemob.naga.ads.NagaAdSlot;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.PopupMaterialImpl;
import com.eldedor.android.mediation.impl.RelayActivityManager;

/**
 * Loads a Naga interstitial; Naga tells its price.
 */
public class NgPopupLoadImpl extends LoadImpl {

    public NgPopupLoadImpl(int mediationSpace, String placement, IMaterialLoaderType loaderType) {
        super(mediationSpace, placement, loaderType);
    }

    @Override
    public int getSSPId() {
        // Same 118 as the other Naga loads in this package.
        return 118;
    }

    @Override
    public boolean supportEcpmUpdate() {
        // True, so the base waits for this load to report the price through onEcpmUpdated or
        // onEcpmUpdateFailed.
        return true;
    }

    @Override
    public void requestMediation(final Context context, int count) {
        // The media extra is built from LoadImpl state read at request time: the space, search id,
        // SSP extras and group info.
        NagaAdSlot adSlot = new NagaAdSlot.Builder()
                .placementId(mPlacement)
                .placementItemIds(mMergedLineItemIds)
                .mediaExtra(NGPlatform.buildMediaExtra(mMediationSpace, mSearchId, mSSPExtras, mExtraGroupInfo))
                .build();
        // The context serves both for the SDK loader and, later, for the material's relay
        // fallback.
        NagaSdk.getAdLoader(context).loadInterstitialAd(adSlot, new NagaAdLoader.InterstitialAdListener() {
            @Override
            public void onError(int code, String message) {
                // An error marks the price failed, then the load failed.
                onEcpmUpdateFailed();
                onLoadFailed(code, message);
            }

            @Override
            public void onInterstitialAdLoad(InterstitialAd ad) {
                if (ad == null) {
                    onEcpmUpdateFailed();
                    onLoadFailed("no interstitial");
                    return;
                }
                // Only a positive price is reported. A price of 8 gives onEcpmUpdated(8); 0 gives
                // onEcpmUpdateFailed.
                if (ad.getPrice() > 0) {
                    onEcpmUpdated(ad.getPrice());
                } else {
                    onEcpmUpdateFailed();
                }
                // The request context goes into the material for use at show time.
                onLoadSucceed(new InterstitialMaterial(ad, context));
            }
        });
    }

    /**
     * Shows over the Activity in front, else over the relay Activity.
     */
    static class InterstitialMaterial extends PopupMaterialImpl {
        private final InterstitialAd ad;
        private final Context context;

        InterstitialMaterial(final InterstitialAd ad, Context context) {
            this.ad = ad;
            // Only the application context is kept, so the material does not hold on to the
            // Activity the load ran with.
            this.context = context.getApplicationContext();
            // The listener is set at construction, so show and click reach the base and the
            // tracker from the first display.
            ad.setInteractionListener(new InterstitialAd.InteractionListener() {
                @Override
                public void onAdShow() {
                    onSSPShown();
                    NGPlatform.uniform.trackAdExpose(ad, InterstitialMaterial.this);
                }

                @Override
                public void onAdClick() {
                    onClick();
                    NGPlatform.uniform.trackAdClick(InterstitialMaterial.this);
                }

                @Override
                public void onAdClose() {
                    // A close is reported the same way every time; an interstitial has no reward
                    // to check.
                    onClose();
                }
            });
        }

        @Override
        public boolean showAsPopup() {
            // No context is passed to showAsPopup, so the Activity in front is the only first
            // choice.
            Activity activity = NGPlatform.uniform.getActivityContext();
            if (activity != null) {
                ad.show(activity);
            } else {
                // Without a front Activity, ad::show runs through RelayActivityManager with the
                // saved application context.
                RelayActivityManager.getInstance().runWithRelayActivity(context, ad::show);
            }
            // True on every path, the relay path included.
            return true;
        }

        /**
         * No Naga format code is known.
         */
        @Override
        public int getMaterialType() {
            return 0;
        }

        @Override
        public void destroy() {
        }
    }
}
