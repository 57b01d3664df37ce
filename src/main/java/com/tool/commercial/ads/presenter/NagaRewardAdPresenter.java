/*
 * Requests and shows a rewarded (incentive) video ad for one slot as two separate steps.
 * startRewardAD runs the slot, ad-switch and network checks, keeps the payloads, makes a recordS
 * id and requests by source name; on success it fetches up to three incentive materials and hands
 * the list to INagaRewardListener without keeping any. The caller must pass a chosen material to
 * setMaterial before showReward, which displays it and forwards reward, click, close and shown
 * events together with the stored payloads. recordTu sends each step to StatRecorder, and
 * onDestroy destroys the material, finishes the slot and clears references.
 */
package com.tool.commercial.ads.presenter;

import android.content.Context;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.baseutil.MD5Util;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterialListener;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.api.OnMaterialShownListener;
import com.tool.commercial.ads.listener.INagaRewardListener;
import com.tool.componentbase.ad.AdUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description：激励视频广告Presenter
 */
public class NagaRewardAdPresenter {

    private static final String TAG = "NagaRewardAdPresenter";

    // context
    private Context mContext;

    // ad信息
    private int mTu;
    /**
     * Only setMaterial assigns this; requestAd never does, so showReward needs the caller to
     * choose one first.
     */
    private IIncentiveMaterial mMaterial;

    // Callback
    private INagaRewardListener mListener;

    // 广告相关 比如解锁传递的条目什么的
    private List<Object> mPayloads = null;

    // 统计 recordS
    String recordS = "";

    public IIncentiveMaterial getMaterial() {
        return mMaterial;
    }

    /**
     * Drops the reference without destroying it through the manager, unlike onDestroy.
     */
    public void resetMaterial(){
        mMaterial = null;
    }

    public void setMaterial(IIncentiveMaterial mMaterial) {
        this.mMaterial = mMaterial;
    }

    /**
     * 构造器
     *
     * @param tu       广告位
     * @param listener 回调
     */
    public NagaRewardAdPresenter(Context context, int tu, INagaRewardListener listener) {
        this.mContext = context;
        this.mTu = tu;
        this.mListener = listener;
    }

    /**
     * Without a listener every callback is skipped, but recordTu events are still recorded.
     */
    public NagaRewardAdPresenter(Context context, int tu){
        this(context, tu, null);
    }

    /**
     * 开始激励流程
     */
    public void startRewardAD(List<Object> payloads) {
        // The request uses the slot from the constructor and no extra request map.
        requestAd(mTu, payloads, null);
    }

    /**
     * 请求广告直接返回素材
     * 不用直接展示
     */
    private void requestAd(final int tu, final List<Object> payloads, HashMap<String, Object> extMapInfo) {
        Log.i(TAG, String.format("requestAd tu: %s", tu));
        // A zero slot returns silently, with no failure callback.
        if (tu == 0) return;

        //是否关闭广告
        if (!AdUtils.isAdOpen()) {
            if (mListener != null) {
                mListener.onAdDisable();
            }
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            Log.i(TAG, String.format("tu: %s，isConnected no,return", tu));
            onFetchAdFailed();
            return;
        }

        // Null payloads keep whatever an earlier call stored, so those payloads would reach
        // onReward and onAdClose.
        if (payloads != null)
        this.mPayloads = payloads;

        // mTu plus the current millis is summed before concatenation, e.g. 7 and 2000 hash "2007";
        // tu equals mTu on the only shown call path.
        recordS = MD5Util.getMD5("" + (mTu + System.currentTimeMillis()));

        if (bbase.carrack().allowRequestMaterial()) {
            //上报请求tu
            recordTu(tu,"reward_video_request");
            bbase.carrack().requestMaterialBySourceName(tu,new LoadMaterialCallBack() {

                @Override
                public void onFinished() {
                    Log.i(TAG, String.format("request ad onFinished, tu: %s", tu));
                    // Asks for at most 3 materials; the list goes straight to the listener and
                    // none is stored here.
                    List<IIncentiveMaterial> data = bbase.carrack().fetchIncentiveMaterials(tu,3);
                    if (mListener != null) {
                        mListener.onFetchIncentiveAdsSuccess(data);
                    }
                }

                @Override
                public void onFailed() {
                    Log.i(TAG, String.format("request ad onFailed, tu: %s", tu));
                    // The listener hears of the failure before the stat event is recorded.
                    onFetchAdFailed();
                    recordTu(tu,"reward_video_request_failed");
                }
            }, extMapInfo);
        } else {
            Log.i(TAG, String.format("not allow request, tu: %s", tu));
            onFetchAdFailed();
        }
    }

    private void onFetchAdFailed() {
        if (mListener != null) {
            mListener.onFetchAdFailed();
        }
    }

    /**
     * 展示广告
     */
    public void showReward() {
        // Without setMaterial beforehand this logs an error and shows nothing.
        if (mMaterial == null) {
            Log.e(TAG, "mMaterial is null");
            return;
        }

        bbase.carrack().showIncentive(mContext, mMaterial, new IIncentiveMaterialListener() {
                    @Override
                    public void onRewarded(float v, String s) {
                        Log.i(TAG, "onRewarded : " + mTu);
                        if (mListener != null) {
                            mListener.onReward(mPayloads);
                        }
                    }

                    // Only logs; the close listener below carries the close event and its stats.
                    @Override
                    public void onDismissed() {
                        Log.i(TAG, "onDismissed : " + mTu);
                    }
                },
                new OnMaterialClickListener() {
                    @Override
                    public void onMaterialClick() {
                        Log.i(TAG, "onMaterialClick : " + mTu);
                        bbase.usage().recordADClick(mTu, null, null);
                        if (mListener != null) {
                            mListener.onAdClick();
                        }
                        recordTu(mTu,"reward_video_click");
                    }
                },
                new OnMaterialCloseListener() {
                    @Override
                    public void onMaterialClose() {
                        Log.i(TAG, "onMaterialClose : " + mTu);
                        bbase.usage().recordADClose(mTu, null, null);
                        if (mListener != null) {
                            // Close also receives the payloads, so the caller can tell which item
                            // the ad belonged to.
                            mListener.onAdClose(mPayloads);
                        }
                        recordTu(mTu,"reward_video_close");
                    }
                },
                new OnMaterialShownListener() {
                    @Override
                    public void onMaterialShown() {
                        Log.i(TAG, "onMaterialShown : " + mTu);
                        if (mListener != null) {
                            mListener.onAdShow();
                        }
                        recordTu(mTu,"reward_video_impression");
                    }
                }
                , true
        );
    }

    /**
     * onDestroy 中调用
     */
    public void onDestroy() {
        // The material is destroyed only if present, but finish is called for the slot every time.
        if (mMaterial != null) {
            bbase.carrack().destroy(mMaterial);
        }
        bbase.carrack().finish(mTu);
        mListener = null;
        mContext = null;
        mMaterial = null;
    }

    /**
     * Each event carries the flow's recordS id, the reporting slot and the constructor slot, e.g.
     * tu and original_tu are both mTu on every shown call.
     */
    public void recordTu(int tu, String event){
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);
        params.put("recordS", recordS);
        params.put("tu", tu);
        params.put("original_tu", mTu);
        // The placement is added only once a material has been set, so request events before
        // setMaterial carry no pid.
        if (mMaterial!=null) {
            params.put("pid", mMaterial.getPlacement());
        }
        StatRecorder.record("path_pinball_ad_space", params);
    }

}
