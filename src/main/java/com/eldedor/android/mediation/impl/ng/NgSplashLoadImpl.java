/*
 * Requests a Naga splash through NagaSdk and reports its price to the LoadImpl base before the
 * load result. requestMediation builds the slot from the placement, the merged line-item ids and
 * NGPlatform's media extra. The listener sends one eCPM outcome and then one load outcome. The
 * nested material attaches its interaction listener only when showSplash runs, passing
 * impressions, clicks, skips and finishes to an optional ISplashListener.
 */
package com.eldedor.android.mediation.impl.ng;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.convergemob.naga.NagaSdk;
import com.convergemob.naga.ads.NagaAdLoader;
import com.convergemob.naga.ads.NagaAdSlot;
import com.convergemob.naga.ads.SplashAd;
import com.eldedor.android.mediation.api.ISplashListener;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.SplashMaterialImpl;

/**
 * Loads a Naga splash; Naga tells its price.
 */
public class NgSplashLoadImpl extends LoadImpl {

    public NgSplashLoadImpl(int mediationSpace, String placement, IMaterialLoaderType loaderType) {
        super(mediationSpace, placement, loaderType);
    }

    @Override
    public int getSSPId() {
        // Same 118 as the other Naga loads here.
        return 118;
    }

    @Override
    public boolean supportEcpmUpdate() {
        // True, so the base takes this load's price through onEcpmUpdated or onEcpmUpdateFailed.
        return true;
    }

    @Override
    public void requestMediation(Context context, int count) {
        // The slot fields come from LoadImpl state present when the request is made.
        NagaAdSlot adSlot = new NagaAdSlot.Builder()
                .placementId(mPlacement)
                .placementItemIds(mMergedLineItemIds)
                .mediaExtra(NGPlatform.buildMediaExtra(mMediationSpace, mSearchId, mSSPExtras, mExtraGroupInfo))
                .build();
        NagaSdk.getAdLoader(context).loadSplashAd(adSlot, new NagaAdLoader.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // The price is marked failed before the load failure.
                onEcpmUpdateFailed();
                onLoadFailed(code, message);
            }

            @Override
            public void onSplashAdLoad(SplashAd ad) {
                if (ad == null) {
                    onEcpmUpdateFailed();
                    onLoadFailed("no splash");
                    return;
                }
                // A price above 0 is passed on, e.g. 5 gives onEcpmUpdated(5). Otherwise the price
                // update fails.
                if (ad.getPrice() > 0) {
                    onEcpmUpdated(ad.getPrice());
                } else {
                    onEcpmUpdateFailed();
                }
                // The material is built without a listener; events are wired only once it is
                // shown.
                onLoadSucceed(new SplashMaterial(ad));
            }
        });
    }

    /**
     * A loaded Naga splash that is drawn into a container the caller supplies.
     */
    static class SplashMaterial extends SplashMaterialImpl {
        private final SplashAd ad;

        /**
         * Only the ad is stored; no listener exists until showSplash.
         */
        SplashMaterial(SplashAd ad) {
            this.ad = ad;
        }

        @Override
        public void showSplash(Activity activity, ViewGroup container, final ISplashListener listener) {
            // The splash is shown into the container, and this call supplies the only interaction
            // listener.
            ad.show(container, new SplashAd.InteractionListener() {
                @Override
                public void onAdShow() {
                    // The base and the tracker hear of the show before the caller's listener does.
                    onSSPShown();
                    NGPlatform.uniform.trackAdExpose(ad, SplashMaterial.this);
                    // The listener may be null; each event then reaches only the base and the
                    // tracker.
                    if (listener != null) {
                        listener.onPresent();
                    }
                }

                @Override
                public void onAdClick() {
                    onClick();
                    NGPlatform.uniform.trackAdClick(SplashMaterial.this);
                    if (listener != null) {
                        listener.onClick();
                    }
                }

                // Skip and finish both end as onSkipOrFinish, so the caller cannot tell them
                // apart.
                @Override
                public void onAdSkip() {
                    if (listener != null) {
                        listener.onSkipOrFinish();
                    }
                }

                @Override
                public void onAdFinish() {
                    if (listener != null) {
                        listener.onSkipOrFinish();
                    }
                }
            });
        }

        /**
         * No Naga format code is known.
         */
        @Override
        public int getMaterialType() {
            return 0;
        }

        /**
         * Nothing is released here.
         */
        @Override
        public void destroy() {
        }
    }
}
