/*
 * Plays a Lottie animation stored in the app's assets. The composition is read from
 * basePath/data.json, and each image it references from basePath/images/ followed by the asset's
 * file name. Loading is asynchronous: the callback applies the composition, the loop flag and an
 * image delegate, then starts playback.
 */
package com.daltedex.dialer.base.baseutil;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.daltedex.base.tplog.TLog;

import java.io.InputStream;

public class LottieAnimUtils {

    private static final String TAG = LottieAnimUtils.class.getSimpleName();

    public static void startLottieAnim(LottieAnimationView lottieAnimationView, final String basePath) {
        startLottieAnim(lottieAnimationView, basePath, false);
    }
    /**
     * A null view or a failed load, which arrives as a null composition, leaves the view
     * unchanged.
     */
    public static void startLottieAnim(LottieAnimationView lottieAnimationView, final String basePath, boolean loop) {
        if (lottieAnimationView == null) {
            return;
        }

        String filePath = basePath + "/data.json";

        LottieComposition.Factory.fromAssetFileName(BaseUtil.getAppContext(), filePath, composition -> {
            if (composition == null) {
                return;
            }

            lottieAnimationView.setComposition(composition);
            lottieAnimationView.loop(loop);
            // For an asset named img_0.png under basePath "anim/star", the delegate opens
            // "anim/star/images/img_0.png". Try-with-resources closes the stream, and any failure
            // is logged and yields null for that image.
            lottieAnimationView.setImageAssetDelegate(asset -> {
                try {
                    TLog.i(TAG, "fetchBitmap in thread : " + Thread.currentThread().getName());
                    AssetManager am = BaseUtil.getAppContext().getAssets();
                    String assetPath = basePath + "/images/" + asset.getFileName();
                    try (InputStream is = am.open(assetPath)) {
                        return BitmapFactory.decodeStream(is);
                    }
                }
                catch (Exception ex) {
                    TLog.e(TAG, "fetchBitmap error : " + ex.getMessage());
                    TLog.printStackTrace(ex);
                    return null;
                }
            });
            lottieAnimationView.playAnimation();
        });
    }
}
