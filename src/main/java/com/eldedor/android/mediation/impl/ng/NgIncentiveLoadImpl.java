/*
 * Requests a Naga reward video through NagaSdk and reports its price to the LoadImpl base before
 * the load result. requestMediation builds an ad slot from the placement, the merged line-item ids
 * and a media extra made by NGPlatform.buildMediaExtra. Each load outcome first calls
 * onEcpmUpdated or onEcpmUpdateFailed, then onLoadSucceed or onLoadFailed. The nested material
 * wires Naga's show, click, reward and close events into the IncentiveMaterialImpl callbacks and
 * NGPlatform.uniform tracking.
 */
package com.eldedor.android.mediation.impl.ng;

import android.app.Activity;
import android.content.Context;

import com.convergemob.naga.NagaSdk;
import com.convergemob.naga.ads.NagaAdLoader;
import com.convergemob.naga.ads.NagaAdSlot;
import com.convergemob.naga.ads.RewardVideoAd;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IncentiveMaterialImpl;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.RelayActivityManager;

import java.util.Map;

/**
 * Loads a Naga reward video; Naga tells its price.
 */
public class NgIncentiveLoadImpl extends LoadImpl {

    public NgIncentiveLoadImpl(int mediationSpace, String placement, IMaterialLoaderType loaderType) {
        super(mediationSpace, placement, loaderType);
    }

    /**
     * The Naga popup, splash and strip loads return the same 118.
     */
    @Override
    public int getSSPId() {
        return 118;
    }

    /**
     * True, so the base expects the price from this load through onEcpmUpdated or
     * onEcpmUpdateFailed.
     */
    @Override
    public boolean supportEcpmUpdate() {
        return true;
    }

    @Override
    public void requestMediation(Context context, int count) {
        // mMergedLineItemIds and the media extra come from LoadImpl state, which must be filled
        // before this request is made.
        NagaAdSlot adSlot = new NagaAdSlot.Builder()
                .placementId(mPlacement)
                .placementItemIds(mMergedLineItemIds)
                .mediaExtra(NGPlatform.buildMediaExtra(mMediationSpace, mSearchId, mSSPExtras, mExtraGroupInfo))
                .build();
        NagaSdk.getAdLoader(context).loadRewardVideoAd(adSlot, new NagaAdLoader.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The price is marked failed before the load failure, keeping the same order as
                // the success path.
                onEcpmUpdateFailed();
                onLoadFailed(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(RewardVideoAd ad) {
                if (ad == null) {
                    onEcpmUpdateFailed();
                    onLoadFailed("no reward video");
                    return;
                }
                // A price of 0 or below counts as no price. A price of 12 is passed on as 12; a
                // price of 0 gives onEcpmUpdateFailed.
                if (ad.getPrice() > 0) {
                    onEcpmUpdated(ad.getPrice());
                } else {
                    onEcpmUpdateFailed();
                }
                onLoadSucceed(new RewardVideoMaterial(ad));
            }
        });
    }

    /**
     * Plays in the Activity given, else in the one in front, else in the relay Activity.
     */
    static class RewardVideoMaterial extends IncentiveMaterialImpl {
        /**
         * The Naga ad this material shows and whose listener it sets.
         */
        private final RewardVideoAd ad;
        /**
         * Set once the reward is verified; onAdClose reads it to decide whether the close also
         * counts as a dismissal.
         */
        private boolean rewarded;

        RewardVideoMaterial(final RewardVideoAd ad) {
            this.ad = ad;
            // The listener is attached when the material is made, so events reach it from the
            // first show.
            ad.setInteractionListener(new RewardVideoAd.InteractionListener() {
                @Override
                public void onAdShow() {
                    onSSPShown();
                    NGPlatform.uniform.trackAdExpose(ad, RewardVideoMaterial.this);
                }

                @Override
                public void onAdClick() {
                    onClick();
                    NGPlatform.uniform.trackAdClick(RewardVideoMaterial.this);
                }

                @Override
                public void onVideoComplete() {
                    // RewardVideoMaterial.this is needed; a bare call would call the listener's
                    // own method again.
                    RewardVideoMaterial.this.onVideoComplete();
                }

                @Override
                public void onRewardVerify() {
                    rewarded = true;
                    // The reward is reported with amount 0 and an empty name.
                    onRewarded(0f, "");
                }

                @Override
                public void onAdClose() {
                    // Closing without a verified reward reports onDismiss first. onClose follows
                    // in both cases.
                    if (!rewarded) {
                        onDismiss();
                    }
                    onClose();
                }
            });
        }

        @Override
        public boolean show(Context context) {
            // A passed Activity wins; otherwise the Activity in front from NGPlatform.uniform is
            // used.
            Activity activity = context instanceof Activity ? (Activity) context : NGPlatform.uniform.getActivityContext();
            if (activity != null) {
                ad.show(activity);
            } else {
                // With no Activity at all, ad::show is handed to RelayActivityManager to run with
                // its relay Activity.
                RelayActivityManager.getInstance().runWithRelayActivity(context, ad::show);
            }
            // True is returned on every path, including the relay path.
            return true;
        }

        /**
         * The app the ad promotes, for the app's install tasks.
         */
        @Override
        public Map<String, Object> getOpenData() {
            return ad.getOpenData();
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
