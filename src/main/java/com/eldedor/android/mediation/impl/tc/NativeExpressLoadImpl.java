/*
 * Loads one express ad through NativeExpressAD and hands the highest-eCPM view to the LoadImpl
 * base as a NativeExpressMaterial. requestMediation picks an Activity, either directly or through
 * RelayActivityManager, and passes it to loadNativeExpressAd. That method builds the SDK object
 * with a fixed ADSize and an anonymous listener, applies the download confirmation policy and
 * requests one ad. The listener stores the material it creates in onADLoaded and later forwards
 * exposure, click and close events to it and to the platform tracker.
 */
package com.eldedor.android.mediation.impl.tc;

import android.app.Activity;
import android.content.Context;

import com.eldedor.android.mediation.api.AppDownloadConfirmPolicy;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.RelayActivityManager;
import com.eldedor.android.mediation.impl.Utility;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

public class NativeExpressLoadImpl extends LoadImpl {

    public NativeExpressLoadImpl(int mediationSpace, String placementId, IMaterialLoaderType loaderType) {
        super(mediationSpace, placementId, loaderType);
    }

    @Override
    public void requestMediation(Context context, int count) {
        Activity ctx = TCPlatform.uniform.getActivityContext();
        // The activity is used directly only when it exists and the host is judged a Unity app;
        // otherwise RelayActivityManager runs the load with an activity it supplies.
        if (ctx != null && Utility.isUnityApp(context)) {
            loadNativeExpressAd(ctx);
        } else {
            RelayActivityManager.getInstance().runWithRelayActivity(context, t -> loadNativeExpressAd(t));
        }
    }

    private void loadNativeExpressAd(Activity context) {
        NativeExpressAD nativeExpressAD = new NativeExpressAD(
                context,
                new ADSize(-1, -2), mPlacement,
                new NativeExpressAD.NativeExpressADListener(){
                    // Assigned in onADLoaded and read by the exposure, click and close callbacks.
                    NativeExpressMaterial material;
                    // The arguments are swapped so the sort is descending by the eCPM of each
                    // view's bound data, putting 3.0 before 1.5.
                    private static int compareByEcpm(NativeExpressADView ad0, NativeExpressADView ad1) {
                        return Double.compare(TCPlatform.toEcpm(ad1.getBoundData().getECPMLevel()), TCPlatform.toEcpm(ad0.getBoundData().getECPMLevel()));
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // The eCPM failure comes first, then the load failure with the SDK code
                        // and message, which are also recorded.
                        onEcpmUpdateFailed();
                        onLoadFailed(adError.getErrorCode(), adError.getErrorMsg());
                        recordErrorCode(com.game.matrix_moneyball.StringDecoder.decode(""), adError.getErrorCode(), adError.getErrorMsg());
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADExposure(NativeExpressADView view) {
                        material.onSSPShown();
                        TCPlatform.uniform.trackAdExpose(view, material);
                    }

                    @Override
                    public void onADClicked(NativeExpressADView view) {
                        material.onClick();
                        TCPlatform.uniform.trackAdClick(material);
                    }

                    @Override
                    public void onADClosed(NativeExpressADView view) {
                        material.onClose();
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        // A null or empty list is reported as an eCPM failure and load failure
                        // code 1000.
                        if (adList == null || adList.size() == 0) {
                            onEcpmUpdateFailed();
                            onLoadFailed(1000);
                            return;
                        }

                        // An exception while sorting or reading the eCPM only reports an eCPM
                        // failure; the first view is still wrapped below.
                        try {
                            Collections.sort(adList, (ad0, ad1) -> compareByEcpm(ad0, ad1));
                            double ecpm = TCPlatform.toEcpm(adList.get(0).getBoundData().getECPMLevel());
                            if (ecpm > 0.0) {
                                onEcpmUpdated(ecpm);
                            } else {
                                onEcpmUpdateFailed();
                            }
                        } catch (Exception e) {
                            onEcpmUpdateFailed();
                            e.printStackTrace();
                        }
                        // Only the first view, which has the highest eCPM after sorting, becomes
                        // the material.
                        material = new NativeExpressMaterial(adList.get(0));
                        onLoadSucceed(material);
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                    }
                });
        // Only NoConfirm is mapped to the SDK's NOConfirm; any other policy leaves the SDK's own
        // setting unchanged.
        if (mAppDownloadConfirmPolicy == AppDownloadConfirmPolicy.NoConfirm) {
            nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        }
        // Requests exactly one ad.
        nativeExpressAD.loadAD(1);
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
