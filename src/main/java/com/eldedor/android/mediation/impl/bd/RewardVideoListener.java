/*
 * Handles Baidu reward video callbacks for one RewardVideoLoadTask. Success is reported only after
 * the video file downloads, which is when the BaiduRewardVideoMaterial is created. Later callbacks
 * update that material. playCompleted lets onAdClose tell a finished view from an early close.
 */
package com.eldedor.android.mediation.impl.bd;

import com.baidu.mobads.rewardvideo.RewardVideoAd;

class RewardVideoListener implements RewardVideoAd.RewardVideoAdListener {
    RewardVideoListener(RewardVideoLoadTask task) {
        this.task = task;
        playCompleted = false;
    }

    @Override
    public void onAdClick() {
        loadedMaterial.onClick();
        BDPlatform.platformUniform.trackAdClick(loadedMaterial);
    }

    @Override
    public void onAdClose(float v) {
        // A close before playCompletion counts as a dismissal. onClose is sent in every case,
        // after onDismiss when that applies.
        if (!playCompleted) {
            loadedMaterial.onDismiss();
        }
        loadedMaterial.onClose();
    }

    @Override
    public void onAdFailed(String s) {
        task.loader.onLoadFailed(s);
    }

    @Override
    public void onAdShow() {
        loadedMaterial.onSSPShown();
        BDPlatform.platformUniform.trackAdExpose(task.rewardVideoAd, loadedMaterial);
    }

    @Override
    public void onVideoDownloadFailed() {
        // A failed video download is reported to the loader as a load failure with a fixed
        // message.
        task.loader.onLoadFailed(com.game.matrix_moneyball.StringDecoder.decode(""));
    }

    @Override
    public void onVideoDownloadSuccess() {
        loadedMaterial = new BaiduRewardVideoMaterial(task.context, task.rewardVideoAd);
        task.loader.onLoadSucceed(loadedMaterial);
    }

    @Override
    public void playCompletion() {
        // The flag is set before the notifications, so the close that follows sees the view as
        // finished.
        playCompleted = true;
        loadedMaterial.onVideoComplete();
        loadedMaterial.notifyPlayCompletion();
    }

    BaiduRewardVideoMaterial loadedMaterial;
    final RewardVideoLoadTask task;
    private boolean playCompleted;
}
