/*
 * Runs one full-screen popup ad flow for a single ad slot number and reports its progress to an
 * IRewardPopListener. startFullScreenAD checks the slot, the ad switch and the network, makes a
 * fresh recordS id, shows a loading dialog, then asks the carrack manager for the highest-eCPM
 * cached slot among CacheTuUtil.sFullScreenTuList. A cache hit is shown at once; otherwise a
 * real-time request for the given slot runs and showPopup follows when it finishes. showPopup
 * wires click, close, fetch and shown callbacks to the listener and to recordTu, and the loading
 * dialog is dismissed on shown, close or failure. onDestroy drops the listener, dialog and
 * context, so late callbacks reach no caller.
 */
package com.tool.commercial.ads.presenter;

import android.content.Context;
import android.util.Log;

import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.baseutil.MD5Util;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.api.OnMaterialShownListener;
import com.tool.commercial.ads.listener.IRewardPopListener;
import com.tool.commercial.ads.view.AbsLoadingDialog;
import com.tool.componentbase.ad.AdUtils;
import com.tool.componentbase.ad.videoad.adcache.CacheTuUtil;
import com.tool.componentbase.ad.views.VideoLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description：全屏广告 presenter
 */
public class FullScreenAdPresenter extends AbsAdPresenter {

    private static final String TAG = "FullScreenAdPresenter";

    /**
     * 加载中 dialog
     **/
    private AbsLoadingDialog mLoadingDialog;

    /**
     * Used for the network toast and for creating the default VideoLoadingDialog.
     */
    private Context mContext;
    private IRewardPopListener mListener;
    private IIncentiveMaterial mCacheMaterial;

    /**
     * The slot is stored in the inherited mTu, which startFullScreenAD and onDestroy read.
     */
    public FullScreenAdPresenter(Context context, int tu, IRewardPopListener listener) {
        this.mContext = context;
        this.mTu = tu;
        this.mListener = listener;
    }

    /**
     * A dialog set here serves one flow only: dismissLoading clears the field, so the next flow
     * falls back to a new VideoLoadingDialog unless this is called again.
     */
    public void setLoadingDialog(AbsLoadingDialog dialog) {
        this.mLoadingDialog = dialog;
    }

    /**
     * Creates the default dialog lazily, only when no caller-supplied one is present.
     */
    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new VideoLoadingDialog(mContext);
        }
        mLoadingDialog.showLoading();
    }

    /**
     * Clearing the field makes a second call a no-op, so shown, close and failure callbacks may
     * each call this without harm.
     */
    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoading();
            mLoadingDialog = null;
        }
    }

    /**
     * 开始全屏广告流程
     */
    public void startFullScreenAD() {
        // The loading dialog is always requested and no extra request map is passed.
        showFullScreemAd(mTu, true, null);
    }

    /**
     * 展示全屏广告
     * @param tu  展示的tu 位置
     * @param needLoading 是否需要显示 loading
     */
    private void showFullScreemAd(final int tu, boolean needLoading, HashMap<String, Object> extMapInfo){
        TLog.i(TAG, String.format("showRewardAd tu: %s", tu));
        // A zero slot ends the flow silently, with no listener callback and no loading shown.
        if (tu == 0) {
            return;
        }

        //是否关闭广告
        if (!AdUtils.isAdOpen()) {
            // Reported before any dialog is shown, so nothing needs dismissing on this return.
            if (mListener != null) {
                mListener.onAdDisable();
            }
            return;
        }

        //  请求激励广告之前先检查网络状态
        if (!NetworkUtil.isNetworkAvailable()) {
            // The toast plus onFetchAdFailed is the whole failure path here; loading has not
            // started yet.
            ToastUtil.showMessageInCenter(mContext, "网络异常，请稍候重试");
            if (mListener != null) {
                mListener.onFetchAdFailed();
            }
            return;
        }

        // The parentheses add tu to the millisecond time before string concatenation, e.g. tu 5 at
        // time 1000 hashes "1005"; every event of this flow shares this id.
        recordS = MD5Util.getMD5("" + (tu + System.currentTimeMillis()));

        // Loading starts only after all early returns, so none of them can leave a dialog open.
        if(needLoading) {
            showLoading();
        }

        if (bbase.carrack().allowRequestMaterial()) {
            TLog.i(TAG, String.format("read from cache, tu: %s", tu));
            //上报请求tu
            recordTu(tu, "reward_video_request");
            // Hands a new list to the manager rather than the static list itself.
            List<Integer> tuList = new ArrayList<>();
            tuList.addAll(CacheTuUtil.sFullScreenTuList);
            //先尝试从缓存里面读取数据
            int highestEcpmTu = bbase.carrack().getHighestEcpmMaterialSpace(tuList);

            TLog.i("CacheTuUtil", String.format("read from cache, highestEcpmTu: %s", highestEcpmTu));
            // A positive slot means a cached ad exists; it may differ from tu, so later events are
            // recorded under highestEcpmTu while the request event above used tu.
            if (highestEcpmTu > 0) {
                //如果缓存有缓存，那么去展示
                showPopup(highestEcpmTu);
                return;
            }

            //如果缓存没有,那么发起实时请求
            TLog.i(TAG, String.format("start request real time tu: %s", tu));
            // On success the same requested tu is shown, not a cached slot.
            bbase.carrack().requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    TLog.i(TAG, String.format("request ad onFinished, tu: %s", tu));
                    showPopup(tu);
                }

                @Override
                public void onFailed() {
                    TLog.i(TAG, String.format("request ad onFailed, tu: %s", tu));
                    if (mListener != null) {
                        mListener.onFetchAdFailed();
                    }
                    recordTu(tu, "reward_video_request_failed");
                    dismissLoading();
                }

            }, extMapInfo);
        } else {
            TLog.i(TAG, String.format("not allow request, tu: %s", tu));
            if (mListener != null) {
                mListener.onFetchAdFailed();
            }
            // Loading may be up here because needLoading preceded this check.
            dismissLoading();
        }
    }

    /**
     * 显示当前广告
     */
    private void showPopup(final int tu) {
        TLog.i(TAG, "showPopup tu: " + tu);
        // Releases the previously fetched material before another is shown; the field is then
        // replaced in onSuccess.
        if (mMaterial != null) {
            bbase.carrack().destroy(mMaterial);
        }
        bbase.carrack().showMaterialByPopup(tu,
                new OnMaterialClickListener() {
                    @Override
                    public void onMaterialClick() {
                        Log.i(TAG, "onMaterialClick : " + tu);
                        bbase.usage().recordADClick(tu, null, null);
                        if (mListener != null) {
                            mListener.onAdClick();
                        }
                        recordTu(tu, "reward_video_click");
                    }
                },
                new OnMaterialCloseListener() {
                    @Override
                    public void onMaterialClose() {
                        // Dismissed on close as well, covering a null material that never attached
                        // a shown listener.
                        dismissLoading();
                        Log.i(TAG, "onMaterialClose : " + tu);
                        bbase.usage().recordADClose(tu, null, null);
                        if (mListener != null) {
                            mListener.onAdClose();
                        }
                        recordTu(tu, "reward_video_close");
                        // Only slots from the full-screen cache list are passed back to
                        // CacheTuUtil.startCacheTu after closing; real-time-only slots are not.
                        if (CacheTuUtil.sFullScreenTuList.contains(tu)) {
                            CacheTuUtil.startCacheTu(tu);
                        }
                    }
                },
                new CarrackManager.OnPopupMaterialFetchCallback() {
                    @Override
                    public void onFailed() {
                        dismissLoading();
                        Log.i(TAG, "onFailed : " + tu);
                        if (mListener != null) {
                            mListener.onFetchAdFailed();
                        }
                        recordTu(tu, "reward_video_request_failed");
                    }

                    @Override
                    public void onSuccess(IPopupMaterial material) {
                        // The eCPM is cast to int for the log, and 0 is logged when the material
                        // is null.
                        TLog.i(TAG, "onSuccess : " + tu + ", ecpm : " + (material!=null?(int) material.getEcpm():0));
                        // Kept so the next showPopup call can destroy it before showing another.
                        mMaterial = material;
                        if (mListener != null) {
                            // The fetched material is handed on, a null one too; then no shown
                            // listener is attached, and loading stays up until close or failure.
                            mListener.onFetchAdSuccess(material);
                        }

                        if (material != null) {
                            material.setOnMaterialShownListener(new OnMaterialShownListener() {
                                @Override
                                public void onMaterialShown() {
                                    // Loading stays up until the ad actually appears, then the
                                    // impression is reported.
                                    dismissLoading();
                                    if (mListener != null) {
                                        mListener.onAdShow();
                                    }
                                    recordTu(tu, "reward_video_impression");
                                }
                            });
                        }
                    }
                }
        );

    }

    /**
     * 页面生命周期销毁
     */
    @Override
    public void onDestroy() {
        // Cleans up a held cached material through the manager before the slot itself is torn
        // down.
        if (mCacheMaterial != null) {
            bbase.carrack().destroy(mCacheMaterial);
            mCacheMaterial = null;
        }
        destroyAd(mTu);
        // Callbacks check mListener for null, so clearing it silences any that arrive after
        // destroy.
        mListener = null;

        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoading();
            mLoadingDialog = null;
        }

        mContext = null;

    }
}
