/*
 * Loads one full-screen video ad from the TT SDK and wraps it as a TTFullScreenPopupMaterial. The
 * AdSlot carries the placement, image size, orientation, count and the mediation space as media
 * extra, plus an express view size for placements that TTPlacementUtils marks as express. On
 * success the ad's interaction listener is wired to the material before onLoadSucceed, so show,
 * click and close events reach the material and the tracking on TTPlatform.uniform. On error the
 * failure is reported, recorded and passed to TTPlacementUtils.
 */
package com.eldedor.android.mediation.impl.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.game.matrix_moneyball.StringDecoder;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;

public class TTFullScreenLoad extends LoadImpl {

    public TTFullScreenLoad(int mediationSpace, String placement, IMaterialLoaderType type) {
        super(mediationSpace, placement, type);
    }

    @Override
    public void requestMediation(Context context, final int count) {
        loadFullScreenVideo(context, count);
    }

    private void loadFullScreenVideo(final Context context, final int count) {
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        if (ttAdNative != null) {
            try {
                AdSlot.Builder builder = new AdSlot.Builder()
                        .setCodeId(mPlacement)
                        .setImageAcceptedSize(1080, 1920)
                        .setOrientation(1)
                        .setMediaExtra(String.valueOf(mMediationSpace))
                        .setAdCount(count)
                        ;

                // The express view size is added only for express placements; other placements
                // keep only the image size.
                if (TTPlacementUtils.isExpressPlacement(mPlacement)) {
                    builder.setExpressViewAcceptedSize(360, 640);
                }
                // 加载广告，并设置回调
                ttAdNative.loadFullScreenVideoAd(builder.build(), new TTAdNative.FullScreenVideoAdListener() {


                    // Besides the usual two failure calls, the error is recorded with its message
                    // and passed to TTPlacementUtils for this placement.
                    @Override
                    public void onError(int code, String message) {
                        onEcpmUpdateFailed();
                        onLoadFailed(code);
                        recordErrorCode(StringDecoder.decode(""), code, message);
                        TTPlacementUtils.onLoadError(mPlacement, code);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        // A null ad is treated as a failure and carries a decoded message.
                        if (ad == null){
                            onEcpmUpdateFailed();
                            onLoadFailed(StringDecoder.decode(""));
                        } else {
                            TTFullScreenPopupMaterial material = new TTFullScreenPopupMaterial(ad, context);
                            // The listener is attached before onLoadSucceed, so it is already in
                            // place whenever the material is shown.
                            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    material.onSSPShown();
                                    // Exposure tracking receives both the raw SDK ad and its
                                    // material.
                                    TTPlatform.uniform.trackAdExpose(ad, material);
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    material.onClick();
                                    TTPlatform.uniform.trackAdClick(material);
                                }

                                @Override
                                public void onAdClose() {
                                    material.onClose();
                                }

                                // Video completion and skip events are ignored.
                                @Override
                                public void onVideoComplete() {
                                }

                                @Override
                                public void onSkippedVideo() {
                                }
                            });
                            // Yields a single material, whatever count was requested.
                            onLoadSucceed(material);
                        }
                    }

                    // Success is signalled on load, not when the video finishes caching.
                    @Override
                    public void onFullScreenVideoCached() {
                    }

                });
            } catch (Exception e){
                onEcpmUpdateFailed();
                onLoadFailed(e);
            }
        }
    }

    @Override
    public int getSSPId() {
        return 107;
    }
}
