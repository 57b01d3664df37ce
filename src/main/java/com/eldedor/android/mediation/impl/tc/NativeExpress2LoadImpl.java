/*
 * Loads express ads of the second SDK generation and hands the highest-eCPM result to the LoadImpl
 * base as a NativeExpress2Material. requestMediation first picks an Activity, either directly or
 * through RelayActivityManager, and then calls loadExpress2Ad. That method builds the SDK object
 * with a listener, sizes it from the template size, sets video options and requests a single ad.
 * Timeouts are switched off for this loader.
 */
package com.eldedor.android.mediation.impl.tc;

import android.app.Activity;
import android.content.Context;

import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.RelayActivityManager;
import com.eldedor.android.mediation.impl.Utility;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

public class NativeExpress2LoadImpl extends LoadImpl {

    public NativeExpress2LoadImpl(int mediationSpace, String placementId, IMaterialLoaderType loaderType) {
        super(mediationSpace, placementId, loaderType);
    }

    @Override
    public void requestMediation(Context context, int count) {
        Activity ctx = TCPlatform.uniform.getActivityContext();
        // The loader uses the current activity directly only when one exists and the host is
        // judged a Unity app. Otherwise RelayActivityManager supplies an activity to the lambda,
        // so the load may start later than this call.
        if (ctx != null && Utility.isUnityApp(context)) {
            loadExpress2Ad(ctx);
        } else {
            RelayActivityManager.getInstance().runWithRelayActivity(context, t -> loadExpress2Ad(t));
        }
    }

    private void loadExpress2Ad(Activity context) {
        NativeExpressAD2 nativeExpressAD2 = new NativeExpressAD2(
                context,
                mPlacement,
                new NativeExpressAD2.AdLoadListener() {

                    // The arguments are swapped to sort in descending order, so an ad at eCPM 3.0
                    // comes before one at 1.5.
                    private static int compareByEcpm(NativeExpressADData2 ad0, NativeExpressADData2 ad1) {
                        return Double.compare(TCPlatform.toEcpm(ad1.getECPMLevel()), TCPlatform.toEcpm(ad0.getECPMLevel()));
                    }

                    @Override
                    public void onLoadSuccess(List<NativeExpressADData2> list) {
                        // An empty or null list is reported as an eCPM failure followed by load
                        // failure code 1000.
                        if (list == null || list.size() == 0) {
                            onEcpmUpdateFailed();
                            onLoadFailed(1000);
                            return;
                        }

                        // Sorting and eCPM reporting sit inside the try, so an exception here only
                        // reports an eCPM failure and the load still goes on with the first
                        // element.
                        try {
                            Collections.sort(list, (ad0, ad1) -> compareByEcpm(ad0, ad1));
                            double ecpm = TCPlatform.toEcpm(list.get(0).getECPMLevel());
                            if (ecpm > 0.0) {
                                onEcpmUpdated(ecpm);
                            } else {
                                onEcpmUpdateFailed();
                            }
                        } catch (Exception e) {
                            onEcpmUpdateFailed();
                            e.printStackTrace();
                        }

                        // After sorting, the first element has the highest eCPM, and only it is
                        // wrapped into a material.
                        NativeExpressADData2 ad = list.get(0);
                        if (ad == null) {
                            onEcpmUpdateFailed();
                            onLoadFailed(1000);
                            return;
                        }

                        onLoadSucceed(new NativeExpress2Material(ad));
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        onEcpmUpdateFailed();
                        onLoadFailed(adError.getErrorCode(), adError.getErrorMsg());
                        recordErrorCode(com.game.matrix_moneyball.StringDecoder.decode(""), adError.getErrorCode(), adError.getErrorMsg());
                    }
                });
        // Without a template size, -1 and -2 are passed as width and height. Otherwise the pixel
        // size is divided by the one_dp dimension to get dp. For example, a width of 1080 px with
        // one_dp = 3.0 gives 360, and the int cast truncates any fraction.
        if (mTemplateSize == null) {
            nativeExpressAD2.setAdSize(-1, -2);
        } else {
            float scale = context.getResources().getDimension(R.dimen.one_dp);
            nativeExpressAD2.setAdSize(
                    (int) (mTemplateSize.width / scale),
                    (int) (mTemplateSize.height / scale));
        }
        // Autoplay follows the WIFI policy and starts muted, while the detail page plays with
        // sound; 0 is passed for both the maximum and minimum video duration.
        VideoOption2.Builder builder = new VideoOption2.Builder();
        builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .setDetailPageMuted(false)
                .setMaxVideoDuration(0)
                .setMinVideoDuration(0);
        nativeExpressAD2.setVideoOption2(builder.build());
        // Requests exactly one ad, whatever count requestMediation received.
        nativeExpressAD2.loadAd(1);
    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public int getSSPId() {
        return 101;
    }

    /**
     * Reports no timeout support, which matches the empty onTimeOut and the zero returned by
     * getMaxTimeOutTime.
     */
    @Override
    public boolean supportTimeOut() {
        return false;
    }

    @Override
    public long getMaxTimeOutTime() {
        return 0;
    }

    @Override
    public boolean supportEcpmUpdate() {
        return true;
    }
}
