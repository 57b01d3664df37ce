/*
 * Requests Baidu feed ads for one placement and reports the results through the LoadImpl
 * callbacks. requestMediation copies the SSP extras into the request parameters. The listener then
 * sorts the returned responses by eCPM, reports the top price, wraps each non-null response as a
 * numbered material and passes the list to onLoadSucceed. An empty result and a load error both
 * report an eCPM failure before the load failure. The count argument is not used by the request.
 */
package com.eldedor.android.mediation.impl.bd;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.game.matrix_moneyball.StringDecoder;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BDFeedLoadImpl extends LoadImpl {
    public BDFeedLoadImpl(int mediationSpace, String placement, IMaterialLoaderType type) {
        super(mediationSpace, placement, type);
    }

    public void requestMediation(final Context context, int count) {
        RequestParameters.Builder builder = new RequestParameters.Builder().downloadAppConfirmPolicy(3);
        try {
            // An exception while copying extras only drops the extras not yet added; the request
            // is still sent.
            if (!(this.mSSPExtras == null || this.mSSPExtras.isEmpty())) {
                for (Map.Entry<String, Object> entry : this.mSSPExtras.entrySet()) {
                    // String.valueOf turns a null value into the text "null".
                    builder.addExtra(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParameters params = builder.build();
        new BaiduNativeManager(context, this.mPlacement).loadFeedAd(params, new BaiduNativeManager.NativeLoadListener() {
            // Orders responses by descending eCPM.
            private static int compareEcpm(NativeResponse nativeResponse, NativeResponse nativeResponse2) {
                // The arguments are swapped so that higher levels sort first: levels "250" and
                // "300" compare as 2.5 against 3.0, which puts "300" first. An empty or
                // non-numeric level throws NumberFormatException during the sort.
                return Double.compare(Double.parseDouble(nativeResponse2.getECPMLevel()) / 100.0d, Double.parseDouble(nativeResponse.getECPMLevel()) / 100.0d);
            }

            public void onNativeLoad(List<NativeResponse> list) {
                if (list == null || list.size() == 0) {
                    onEcpmUpdateFailed();
                    onLoadFailed(StringDecoder.decode(""));
                    return;
                }
                try {
                    Collections.sort(list, (nativeResponse1, nativeResponse2) -> {
                        return compareEcpm(nativeResponse1, nativeResponse2);
                    });
                    // After sorting, index 0 holds the highest level, and it is divided by 100, so
                    // "450" reports 4.5.
                    String maxPriceStr = list.get(0).getECPMLevel();
                    // An empty top level reports neither an update nor a failure.
                    if (!TextUtils.isEmpty(maxPriceStr)) {
                        double maxPrice = 0.0d;
                        try {
                            maxPrice = Double.parseDouble(maxPriceStr) / 100.0d;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // A zero, negative or unparsable price is reported as a failure.
                        if (maxPrice > 0.0d) {
                            onEcpmUpdated(maxPrice);
                        } else {
                            onEcpmUpdateFailed();
                        }
                    }
                } catch (Throwable e) {
                    // A failure while sorting or reading prices is only printed; materials are
                    // still delivered, possibly in their received order and with no eCPM report.
                    e.printStackTrace();
                }
                List<EmbeddedMaterialImpl> materials = new ArrayList<>();
                for (NativeResponse resp : list) {
                    if (resp != null) {
                        EmbeddedMaterialImpl impl = new BaiduNativeMaterial(context, resp);
                        // sequence is the position among delivered materials, so skipped nulls
                        // leave no gaps.
                        impl.sequence = materials.size();
                        materials.add(impl);
                    }
                }
                onLoadSucceed(materials);
            }

            // Errors arriving here are not forwarded; load failures are reported from onLoadFail.
            public void onNativeFail(NativeErrorCode errorCode) {
            }

            public void onVideoDownloadSuccess() {
            }

            public void onVideoDownloadFailed() {
            }

            public void onLpClosed() {
            }

            public void onLoadFail(String message, String errorCode) {
                onEcpmUpdateFailed();
                // The failure text joins the message, a fixed decoded string and the error code.
                onLoadFailed(message + StringDecoder.decode("") + errorCode);
            }
        });
    }

    public int getSSPId() {
        return 100;
    }

    public boolean supportEcpmUpdate() {
        return false;
    }
}
