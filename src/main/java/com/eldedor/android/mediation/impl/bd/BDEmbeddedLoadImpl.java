/*
 * Requests Baidu feed ads for the placement and turns each non-null response into a
 * BaiduNativeMaterial. The batch goes to LoadImpl's onLoadSucceed or onLoadFailed, which stamp the
 * materials and pass the answer to the loader on the main thread. The count argument is not used,
 * so Baidu decides how many ads come back.
 */
package com.eldedor.android.mediation.impl.bd;

import android.content.Context;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads Baidu native ads as they come (BDFeedLoadImpl also ranks them by eCPM).
 */
public class BDEmbeddedLoadImpl extends LoadImpl {
    public BDEmbeddedLoadImpl(int mediationSpace, String placement, IMaterialLoaderType type) {
        super(mediationSpace, placement, type);
    }

    @Override
    public void requestMediation(final Context context, int count) {
        RequestParameters params = new RequestParameters.Builder().downloadAppConfirmPolicy(3).build();
        new BaiduNativeManager(context, mPlacement).loadFeedAd(params, new BaiduNativeManager.NativeLoadListener() {
            public void onNativeLoad(List<NativeResponse> list) {
                // A null or empty list is reported as a failure, not as an empty success.
                if (list == null || list.isEmpty()) {
                    onLoadFailed("no native ad");
                    return;
                }
                List<EmbeddedMaterialImpl> materials = new ArrayList<>();
                for (NativeResponse resp : list) {
                    if (resp != null) {
                        EmbeddedMaterialImpl impl = new BaiduNativeMaterial(context, resp);
                        // The sequence is the index among the kept responses, so null entries
                        // leave no gaps: a list holding a, null and b gives sequences 0 and 1.
                        impl.sequence = materials.size();
                        materials.add(impl);
                    }
                }
                // If every response was null, an empty list is still reported as a success.
                // LoadImpl gives the reported eCPM only to the first material of the batch.
                onLoadSucceed(materials);
            }

            public void onNativeFail(NativeErrorCode errorCode) {
                onLoadFailed(String.valueOf(errorCode));
            }

            // Video download and landing-page close events do not change the load result.
            public void onVideoDownloadSuccess() {
            }

            public void onVideoDownloadFailed() {
            }

            public void onLpClosed() {
            }

            // Both failure callbacks end in onLoadFailed with error code -1, and the message m and
            // code c become the text "m c".
            public void onLoadFail(String message, String errorCode) {
                onLoadFailed(message + " " + errorCode);
            }
        });
    }

    @Override
    public int getSSPId() {
        return 100;
    }
}
