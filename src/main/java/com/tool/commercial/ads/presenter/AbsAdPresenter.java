/*
 * Provides shared state and helpers for ad presenters built on the carrack mediation manager.
 * prefetchTu() checks whether loading is allowed, requests material for a tu and sets the cached
 * flag on success. Subclasses set mMaterial when they get one, and destroyAd(), getOriginEcpm()
 * and recordTu() read it. recordTu() logs each ad event together with the tu that was requested
 * first and the recordS session string.
 */
package com.tool.commercial.ads.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.business.utils.Utils;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.tool.commercial.ads.listener.IFetchAdListener;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsAdPresenter {

    /**
     * This is the originally requested space, which recordTu() reports as original_tu.
     */
    int mTu;
    /**
     * Sent with every recordTu event. It stays empty until a subclass sets it.
     */
    String recordS = "";
    /**
     * Set to true only by a successful prefetch, and reset at the start of each prefetchTu().
     */
    boolean mPrefetchAd;
    String mPfLog;
    /**
     * The material currently held, or null. destroyAd() and getOriginEcpm() both check it for
     * null.
     */
    IMaterial mMaterial;

    abstract public void onDestroy();

    public void triggerAd(int type) {

    }

    /**
     * 预加载
     */
    public void prefetchTu(int tu, final IFetchAdListener listener) {
        mTu = tu;
        mPrefetchAd = false;
        // If the check ends in OnError or OnTokenFail, nothing runs and the listener is never
        // called.
        bbase.carrack().checkCanLoad(new CarrackManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                if (bbase.carrack().allowRequestMaterial()) {
                    HashMap<String, Object> map = new HashMap<>();
                    // An empty or null pf log sends a null map instead of an empty one.
                    if (TextUtils.isEmpty(mPfLog)) {
                        map = null;
                        Log.i("pf_log_info_1", "pf=null");
                    } else {
                        map.put("pf_log", mPfLog);
                        Log.i("pf_log_info_1", mPfLog);
                    }
                    bbase.carrack().requestMaterialBySourceName(mTu, new LoadMaterialCallBack() {
                        @Override
                        public void onFinished() {
                            mPrefetchAd = true;
                            if (listener != null) {
                                // A successful prefetch reports no material, so the listener
                                // receives null.
                                listener.onFetchAdSuccess(null);
                            }
                        }

                        @Override
                        public void onFailed() {
                            if (listener != null) {
                                listener.onFetchAdFailed();
                            }
                        }
                    }, map);
                }
            }

            @Override
            public void OnError() {

            }

            @Override
            public void OnTokenFail() {

            }
        });
    }

    public void setPfLog(String pfLog) {
        mPfLog = pfLog;
    }

    /**
     * Destroys the held material if there is one, and always finishes the given tu. The field
     * itself is not cleared.
     */
    public void destroyAd(int tu) {
        if (mMaterial != null) {
            bbase.carrack().destroy(mMaterial);
        }
        bbase.carrack().finish(tu);
    }

    public boolean hasCached() {
        return mPrefetchAd;
    }

    public void enableFunctionConfig(int tu) {
        bbase.carrack().setNeedFunctionConfig(tu, true);
    }

    public void recordAdClose(int tu) {
        // The token is the MD5 of the user token, a fixed marker and the current time, so it
        // differs on each call.
        String token = Utils.getStringMD5(bbase.getToken() + "closeAdUseCustom" + System.currentTimeMillis());
        bbase.usage().recordADClose(tu, token, null);
    }

    public int getOriginEcpm() {
        if (mMaterial == null) {
            return 0;
        }
        // The eCPM value is cast to int, which drops any fraction. Without a material this method
        // returns 0.
        return (int) mMaterial.getEcpm();
    }

    public void recordTu(int tu, String eventName) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", eventName);
        map.put("recordS", recordS);
        map.put("tu", tu);
        //记录原始的广告位id
        map.put("original_tu", mTu);
        // The "pid" key is included only when a material is held.
        if (mMaterial != null) {
            map.put("pid", mMaterial.getPlacement());
        }
        StatRecorder.record("path_pinball_ad_space", map);
    }
}
