/*
 * Shows an embedded ad for one tu. When ads are on and the mediation layer allows requests, it
 * first looks for the highest-eCPM cached material among the embedded cache spaces. If there is
 * none, it requests its own tu and shows that once it loads. Shown material replaces mMaterial,
 * and clicks, impressions and closes are recorded. onDestroy() releases both the requested space
 * and the one that was shown, then re-caches the shown space if it is a cache space.
 */
package com.tool.commercial.ads.presenter;

import android.util.Log;

import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.baseutil.MD5Util;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.api.OnMaterialShownListener;
import com.tool.commercial.ads.listener.IAdListener;
import com.tool.commercial.ads.view.AdContainer;
import com.tool.componentbase.ad.AdUtils;
import com.tool.componentbase.ad.videoad.adcache.CacheTuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmbededAdPresenter extends AbsAdPresenter {
    private static final String TAG = "EmbededAdPresenter";
    /**
     * This is the space actually shown. It can differ from mTu when a cached space wins, and it
     * stays 0 until showEmbeded() runs.
     */
    private int mShownTu = 0;

    public EmbededAdPresenter(int tu) {
        mTu = tu;
    }

    /**
     * 1. 获取广告（如果没有，加入广告请求列表）
     * 2. 展示广告
     * 3. 监听广告，在回调中传递给业务方
     */
    public void showEmbededAd(final AdContainer adContainer, final ICustomMaterialView adCustomMaterialView, final IAdListener listener) {
        Log.i(TAG, "call fetch ad: " + mTu);
        if (!AdUtils.isAdOpen()) {
            if (listener != null) {
                // When ads are off, only onAdDisable is sent, and no request or record is made.
                listener.onAdDisable();
            }
            return;
        }
        // A new session string is made for each call from the tu plus the current time, so the
        // events of one show share the same recordS.
        recordS = MD5Util.getMD5("" + (mTu + System.currentTimeMillis()));
        if (bbase.carrack().allowRequestMaterial()) {
            TLog.i(TAG, String.format("read from cache, tu: %s", mTu));
            recordTu(mTu, "reward_video_request");
            List<Integer> tuList = new ArrayList<>();
            // The shared cache list is copied before it is passed on, so the call works on its own
            // list.
            tuList.addAll(CacheTuUtil.sEmbededTuList);
            int highestEcpmTu = bbase.carrack().getHighestEcpmMaterialSpace(tuList);
            TLog.i("CacheTuUtil", String.format("read from cache, highestEcpmTu: %s", highestEcpmTu));
            // A positive result means a cached space has material, and it is shown in place of
            // mTu. Otherwise, 0 or less, the presenter falls back to a live request for mTu.
            if (highestEcpmTu > 0) {
                showEmbeded(highestEcpmTu, adContainer, adCustomMaterialView, listener);
            } else {
                // An empty map is passed here rather than null, and unlike prefetchTu() it carries
                // no pf_log.
                HashMap<String, Object> map = new HashMap<>();
                bbase.carrack().requestMaterialBySourceName(mTu, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        showEmbeded(mTu, adContainer, adCustomMaterialView, listener);
                    }

                    @Override
                    public void onFailed() {
                        if (listener != null) {
                            listener.onFetchAdFailed();
                        }
                        recordTu(mTu, "reward_video_request_failed");
                    }
                }, map);
            }
        } else {
            // When requests are not allowed, the listener gets a fetch failure but nothing is
            // recorded.
            if (listener != null) {
                listener.onFetchAdFailed();
            }
        }
    }

    private void showEmbeded(final int tu, final AdContainer container, final ICustomMaterialView view, final IAdListener listener) {
        // Ads are checked again because this can run later, from a load callback.
        if (!AdUtils.isAdOpen()) {
            Log.i(TAG, "ad closed");
            if (listener != null) {
                listener.onAdDisable();
            }
            return;
        }
        // This is set before the fetch result is known, so onDestroy() also releases a space whose
        // fetch failed.
        mShownTu = tu;
        bbase.carrack().showEmbeddedUseBBase(tu, container, view, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                Log.i(TAG, "on ad material click : " + tu);
                bbase.usage().recordADClick(tu, null, null);
                if (listener != null) {
                    listener.onAdClick();
                }
                recordTu(tu, "reward_video_click");
            }
        }, new CarrackManager.OnEmbeddedMaterialFetchCallback() {
            @Override
            public void onFailed() {
                Log.i(TAG, "fetch ad failed : " + tu);
                if (listener != null) {
                    listener.onFetchAdFailed();
                }
                recordTu(tu, "reward_video_request_failed");
            }

            @Override
            public void onSuccess(IEmbeddedMaterial material) {
                Log.i(TAG, "fetch ad success : " + tu);
                // The previous material is destroyed first, so the presenter holds at most one
                // material at a time.
                if (mMaterial != null) {
                    mMaterial.destroy();
                    mMaterial = null;
                }
                mMaterial = material;
                if (listener != null) {
                    // The listener is told about the material before the shown and close listeners
                    // are attached.
                    listener.onFetchAdSuccess(material);
                }
                material.setOnMaterialShownListener(new OnMaterialShownListener() {
                    @Override
                    public void onMaterialShown() {
                        recordTu(tu, "reward_video_impression");
                    }
                });
                material.setOnMaterialCloseListener(new OnMaterialCloseListener() {
                    @Override
                    public void onMaterialClose() {
                        recordTu(tu, "reward_video_close");
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // When the cache path was used, both tus are finished. When there was no show, mShownTu is
        // 0 and that tu is finished as well.
        destroyAd(mTu);
        destroyAd(mShownTu);
        // 加载缓存，尽量在播放缓存广告后缓存下一个广告
        if (CacheTuUtil.sEmbededTuList.contains(mShownTu))
            CacheTuUtil.startCacheTu(mShownTu);
    }
}
