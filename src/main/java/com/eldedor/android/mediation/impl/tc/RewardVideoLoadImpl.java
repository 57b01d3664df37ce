/*
 * Loads one reward video through RewardVideoAD and reports the result to the LoadImpl base.
 * onADLoad reports the eCPM and a success carrying a RewardVideoMaterial. The listener then
 * forwards exposure, reward, click, completion and close events to that material. It also tracks
 * whether a reward arrived before close.
 */
package com.eldedor.android.mediation.impl.tc;

import android.content.Context;
import android.os.Looper;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class RewardVideoLoadImpl extends LoadImpl {

    private RewardVideoAD rewardVideoAd;

    public RewardVideoLoadImpl(int mediationSpace, String placementId, IMaterialLoaderType loaderType) {
        super(mediationSpace, placementId, loaderType);
    }

    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public void requestMediation(Context context, int count) {
        // Kept in a field so onADLoad and onADExpose can read it from inside the listener.
        rewardVideoAd = new RewardVideoAD(context, mPlacement, new RewardVideoADListener() {
            RewardVideoMaterial material;
            // Set only by onReward and read when the ad closes; each request builds a new
            // listener, so the flag starts false for every load.
            boolean rewarded = false;

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADLoad() {
                // A positive converted eCPM is reported as an update and anything else as an
                // update failure, and the load succeeds either way.
                double ecpm = TCPlatform.toEcpm(rewardVideoAd.getECPMLevel());
                if (ecpm > 0.0) {
                    onEcpmUpdated(ecpm);
                } else {
                    onEcpmUpdateFailed();
                }
                material = new RewardVideoMaterial(rewardVideoAd);
                onLoadSucceed(material);
            }

            @Override
            public void onADExpose() {
                material.onSSPShown();
                TCPlatform.uniform.trackAdExpose(rewardVideoAd, material);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                rewarded = true;
                material.onRewarded();
            }

            @Override
            public void onADClick() {
                material.onClick();
                TCPlatform.uniform.trackAdClick(material);
            }

            @Override
            public void onVideoComplete() {
                material.onVideoComplete();
            }

            @Override
            public void onADClose() {
                // onClosedWithoutReward is called only when onReward never ran before close;
                // onClose follows in both cases.
                if (!rewarded) {
                    material.onClosedWithoutReward();
                }
                material.onClose();
            }

            @Override
            public void onError(AdError adError) {
                // Reports the eCPM failure, then the load failure with the SDK code and message,
                // which are also recorded.
                onEcpmUpdateFailed();
                onLoadFailed(adError.getErrorCode(), adError.getErrorMsg());
                recordErrorCode(com.game.matrix_moneyball.StringDecoder.decode(""), adError.getErrorCode(), adError.getErrorMsg());
            }
        });
        // Starts the asynchronous load; success arrives in onADLoad and failure in onError.
        rewardVideoAd.loadAD();
    }

    @Override
    public int getSSPId() {
        return 101;
    }

    @Override
    public boolean supportEcpmUpdate() {
        return true;
    }
}
