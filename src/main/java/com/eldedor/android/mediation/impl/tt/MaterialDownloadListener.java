/*
 * Forwards Pangle's app-download callbacks for one full-screen video ad to the ZG tracker. Only a
 * finished download is reported. The report combines the material's space, config id, SSP id,
 * placement, group indices and updated eCPM with the file name, the app name and the markup parsed
 * from the ad. Every other download state is ignored.
 */
package com.eldedor.android.mediation.impl.tt;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.eldedor.android.mediation.api.IZGApi;
import com.eldedor.android.mediation.api.Repository;
import com.eldedor.android.mediation.impl.MaterialImpl;

/**
 * Hears the download of the app a Pangle full-screen video advertises; a finished download goes
 * to the ZG tracking with the file and the app's name, as the material's click does.
 */
class MaterialDownloadListener implements TTAppDownloadListener {
    private final MaterialImpl material;
    private final TTFullScreenVideoAd ad;

    MaterialDownloadListener(MaterialImpl material, TTFullScreenVideoAd ad) {
        this.material = material;
        this.ad = ad;
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // Repository may hold no ZG API. In that case the finished download is dropped without a
        // report.
        IZGApi zgApi = Repository.getZGApi();
        if (zgApi != null) {
            // The markup comes from TTAdmUtils.parseAdm on the ad itself. It is therefore read
            // when the download finishes, not when the listener was built.
            zgApi.trackAppAd(
                    material.getMaterialSpace(),
                    material.getConfigId(),
                    material.getSSPId(),
                    material.getPlacement(),
                    material.getOuterGroupIndex(),
                    material.getInnerGroupIndex(),
                    fileName,
                    appName,
                    TTAdmUtils.parseAdm(ad),
                    null,
                    false,
                    material.getUpdatedEcpm());
        }
    }

    /**
     * Idle, progress, pause, failure and install are all no-ops and send nothing.
     */
    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
