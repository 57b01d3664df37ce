/*
 * Requests unified native ad data from the SDK, keeps the item with the highest eCPM and hands it
 * to the LoadImpl base as a TencentEmbeddedUnifiedMaterialImpl. The listener sorts the returned
 * list, reports the top eCPM and destroys every other item. requestMediation configures video and
 * download options and then asks for count items.
 */
package com.eldedor.android.mediation.impl.tc;

import android.content.Context;

import com.eldedor.android.mediation.api.AppDownloadConfirmPolicy;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedLoadImpl extends LoadImpl {

    public NativeUnifiedLoadImpl(int mediationSpace, String placementId, IMaterialLoaderType loaderType) {
        super(mediationSpace, placementId, loaderType);
    }

    @Override
    public void requestMediation(Context context, int count) {
        // The context passed in is used as it is, with no activity lookup or relay step.
        NativeUnifiedAD nad = new NativeUnifiedAD(context, mPlacement, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {

                // An empty or null list fails with a decoded message rather than a numeric code.
                if (list == null || list.size() == 0) {
                    onEcpmUpdateFailed();
                    onLoadFailed(com.game.matrix_moneyball.StringDecoder.decode(""));
                    return;
                }
                // An exception while sorting or reading the eCPM only reports an eCPM failure, and
                // loading still continues with the first item.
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

                NativeUnifiedADData m = list.get(0);
                if (m == null) {
                    onEcpmUpdateFailed();
                    onLoadFailed(com.game.matrix_moneyball.StringDecoder.decode(""));
                    return;
                }
                // Every item except the first is destroyed, because only the first is kept; for a
                // list of 3, indices 1 and 2 are destroyed.
                for (int i = 1; i < list.size(); i++) {
                    list.get(i).destroy();
                }
                onLoadSucceed(new TencentEmbeddedUnifiedMaterialImpl(context, m));
            }

            @Override
            public void onNoAD(AdError adError) {
                onEcpmUpdateFailed();
                onLoadFailed(adError.getErrorCode(), adError.getErrorMsg());
                recordErrorCode(com.game.matrix_moneyball.StringDecoder.decode(""), adError.getErrorCode(), adError.getErrorMsg());
            }
        });
        //设置最大视频时长
        nad.setMaxVideoDuration(60);
        nad.setVideoPlayPolicy(1);
        nad.setVideoADContainerRender(1);
        if (mAppDownloadConfirmPolicy == AppDownloadConfirmPolicy.NoConfirm) {
            nad.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        }
        // Unlike the express loaders, this one asks for the count given to requestMediation.
        nad.loadData(count);
    }

    /**
     * The arguments are swapped so the sort puts the highest eCPM first.
     */
    private static int compareByEcpm(NativeUnifiedADData ad0, NativeUnifiedADData ad1) {
        return Double.compare(TCPlatform.toEcpm(ad1.getECPMLevel()), TCPlatform.toEcpm(ad0.getECPMLevel()));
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
