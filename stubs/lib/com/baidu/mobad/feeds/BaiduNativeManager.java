// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads feed ads for one placement. {@link #loadFeedAd} answers on the main looper: an empty or
 * "0" placement id gets onLoadFail("no ad: empty placement id", "40001"); any other gets
 * onNativeLoad with one {@link XAdNativeResponse} (the request carries no count), whose eCPM level
 * is {@code 100 + floorMod(p.hashCode(), 9900)} cents.
 */
public class BaiduNativeManager {
    private final Context context;
    private final String placeId;

    public BaiduNativeManager(Context context, String placeId) {
        this.context = context;
        this.placeId = placeId;
    }

    public void loadFeedAd(final RequestParameters parameters, final NativeLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placeId == null || placeId.isEmpty() || "0".equals(placeId)) {
                listener.onLoadFail("no ad: empty placement id", "40001");
                return;
            }
            List<NativeResponse> ads = new ArrayList<>();
            ads.add(new XAdNativeResponse(placeId, 1));
            listener.onNativeLoad(ads);
        });
    }

    public interface NativeLoadListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(NativeErrorCode errorCode);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();

        void onLoadFail(String message, String errorCode);
    }
}
