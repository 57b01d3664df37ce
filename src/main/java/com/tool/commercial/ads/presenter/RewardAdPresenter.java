/*
 * Shows a rewarded ad for one slot, falls back to full-screen popup ads, and reports each step to
 * an optional listener. startRewardAD enters showRewardAd, which checks the ad switch and the
 * network, shows a loading dialog, then asks for the cached rewarded slot with the highest eCPM.
 * If there is none, it requests its own slot live and afterwards chooses between that slot and the
 * cached full-screen slots. showReward and showPopup display the chosen slot and store the fetched
 * material in mMaterial. They hide the dialog on show, close or failure, and they re-cache pooled
 * slots on close. onDestroy destroys the cached material, calls destroyAd for the slot and drops
 * the listener, dialog and context.
 */
package com.tool.commercial.ads.presenter;

import android.content.Context;

import com.daltedex.base.tplog.TLog;
import com.daltedex.business.bbase;
import com.daltedex.business.func.carrack.CarrackManager;
import com.daltedex.dialer.base.baseutil.MD5Util;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterialListener;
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
 * 激励视频数据加载层
 */
public class RewardAdPresenter extends AbsAdPresenter {
    private final static String TAG = "RewardAdPresenter";
    private Context mContext;
    private IRewardPopListener mListener;
    /**
     * Optional dialog supplied by the caller. When it is absent, a default VideoLoadingDialog is
     * used.
     */
    private AbsLoadingDialog mLoadingDialog;

    /**
     * Read by isCacheAdEnable and destroyed by showReward and onDestroy.
     */
    private IIncentiveMaterial mCacheMaterial;

    public RewardAdPresenter(Context context, int tu) {
        this(context, tu, null);
    }

    /**
     * The listener may be null. Every callback below checks it before use.
     */
    public RewardAdPresenter(Context context, int tu, IRewardPopListener listener) {
        this.mContext = context;
        this.mTu = tu;
        this.mListener = listener;
    }

    /**
     * True only when a cached material exists and has not expired.
     */
    public boolean isCacheAdEnable() {
        return mCacheMaterial != null && !mCacheMaterial.isExpired();
    }

    public void setLoadingDialog(AbsLoadingDialog loadingDialog) {
        mLoadingDialog = loadingDialog;
    }

    private void showLoading() {
        // The dialog is created lazily from mContext, so showLoading needs a live context.
        if (mLoadingDialog == null) {
            mLoadingDialog = new VideoLoadingDialog(mContext);
        }
        mLoadingDialog.showLoading();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoading();
            // The field is cleared after dismissing. A caller-supplied dialog is therefore used
            // once, and the next showLoading builds a default dialog.
            mLoadingDialog = null;
        }
    }

    /**
     * 请求激励视频广告
     */
    public void startRewardAD() {
        // This path always shows the loading dialog and passes no request config.
        showRewardAd(mTu, true, null);
    }

    private void showRewardAd(final int tu, boolean isLoading, HashMap<String, Object> config) {
        TLog.i(TAG, String.format("showRewardAd tu: %s", tu));
        // tu 0 returns silently, with no listener callback and no loading dialog.
        if (tu == 0) {
            return;
        }
        if (!AdUtils.isAdOpen()) {
            if (mListener != null) {
                mListener.onAdDisable();
            }
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            // Only the no-network case shows a toast; the other refusals just notify the listener.
            ToastUtil.showMessageInCenter(mContext, "网络异常，请稍候重试");
            if (mListener != null) {
                mListener.onFetchAdFailed();
            }
            return;
        }

        //生成key
        recordS = MD5Util.getMD5("" + (tu + System.currentTimeMillis()));

        // The dialog appears before the permission check. The refused branch hides it at once, and
        // the other paths hide it on show, close or failure.
        if (isLoading) {
            showLoading();
        }

        if (bbase.carrack().allowRequestMaterial()) {
            //缓存 按照激励视频 ->插屏的顺序展示
            TLog.i(TAG, String.format("read from cache, tu: %s", tu));
            recordTu(tu, "reward_video_request");
            // Cached rewarded slots take priority over a live request. A result above 0 is shown
            // at once; otherwise the own slot is requested live.
            List<Integer> rewardTus = new ArrayList<>();
            rewardTus.addAll(CacheTuUtil.sRewardTuList);
            final int highestEcpmTu = bbase.carrack().getHighestEcpmMaterialSpace(rewardTus);
            TLog.i("CacheTuUtil", String.format("read from cache, highestEcpmTu: %s", highestEcpmTu));
            if (highestEcpmTu > 0) {
                showReward(highestEcpmTu);
            } else {
                TLog.i(TAG, String.format("start request real time tu: %s", tu));
                bbase.carrack().requestMaterialBySourceName(tu, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        TLog.i(TAG, String.format("request ad onFinished, tu: %s", tu));
                        List<Integer> fullScreenTus = new ArrayList<>();
                        // The freshly loaded own slot is put first among the candidates. If the
                        // winner is not a full-screen slot, which includes a result of 0, the own
                        // slot is shown as a rewarded ad.
                        fullScreenTus.add(tu); //加权
                        fullScreenTus.addAll(CacheTuUtil.sFullScreenTuList);
                        int highestEcpmTu = bbase.carrack().getHighestEcpmMaterialSpace(fullScreenTus);
                        TLog.i("CacheTuUtil", String.format("read from cache, highestEcpmTu: %s", highestEcpmTu));
                        if (CacheTuUtil.sFullScreenTuList.contains(highestEcpmTu)) {
                            showPopup(highestEcpmTu);
                        } else {
                            showReward(tu);
                        }
                    }

                    @Override
                    public void onFailed() {
                        TLog.i(TAG, String.format("request ad onFailed, tu: %s", tu));
                        // After a failed live request, only cached full-screen slots remain as a
                        // fallback. If there are none, the failure is reported and recorded and
                        // the dialog is hidden.
                        List<Integer> fullScreenTus = new ArrayList<>();
                        fullScreenTus.addAll(CacheTuUtil.sFullScreenTuList);
                        int highestEcpmTu = bbase.carrack().getHighestEcpmMaterialSpace(fullScreenTus);
                        TLog.i("CacheTuUtil", String.format("read from cache, highestEcpmTu: %s", highestEcpmTu));
                        if (highestEcpmTu > 0) {
                            showPopup(highestEcpmTu);
                        } else {
                            if (mListener != null) {
                                mListener.onFetchAdFailed();
                            }
                            recordTu(tu, "reward_video_request_failed");
                            dismissLoading();
                        }
                    }
                }, config);
            }
        } else {
            // A refused request is reported to the listener but is not recorded as an event.
            TLog.i(TAG, String.format("not allow request, tu: %s", tu));
            if (mListener != null) {
                mListener.onFetchAdFailed();
            }
            dismissLoading();
        }
    }

    /**
     * Earlier materials are destroyed before the new slot is shown.
     */
    private void showReward(final int tu) {
        TLog.i(TAG, "showReward tu: " + tu);
        if (mMaterial != null) {
            bbase.carrack().destroy(mMaterial);
        }
        if (mCacheMaterial != null) {
            bbase.carrack().destroy(mCacheMaterial);
        }
        bbase.carrack().showIncentive(tu, new IIncentiveMaterialListener () {
            @Override
            public void onRewarded(float v, String s) {
                // The reward amount and text passed in are not used; the listener only learns that
                // a reward was granted.
                TLog.i(TAG, "onRewarded : " + tu);
                if (mListener != null) {
                    mListener.onReward();
                }
            }

            @Override
            public void onDismissed() {
                // Dismissal only logs. Hiding the dialog and the close events are handled in
                // onMaterialClose.
                TLog.i(TAG, "onDismissed : " + tu);
            }
        }, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                TLog.i(TAG, "onMaterialClick : " + tu);
                bbase.usage().recordADClick(tu, null, null);
                if (mListener != null) {
                    mListener.onAdClick();
                }
                recordTu(tu, "reward_video_click");
            }
        }, new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                // dismissLoading checks for null, so calling it here is harmless even after the
                // shown callback has already hidden the dialog.
                dismissLoading();
                TLog.i(TAG, "onMaterialClose : " + tu);
                bbase.usage().recordADClose(tu, null, null);
                if (mListener != null) {
                    mListener.onAdClose();
                }
                recordTu(tu, "reward_video_close");
                // Slots from the shared rewarded pool are cached again after use, so a later
                // showRewardAd can find one without a live request.
                if (CacheTuUtil.sRewardTuList.contains(tu)) {
                    CacheTuUtil.startCacheTu(tu);
                }
            }
        }, new CarrackManager.OnIncentiveMaterialFetchCallback() {
            @Override
            public void onFailed() {
                dismissLoading();
                TLog.i(TAG, "onFailed : " + tu);
                if (mListener != null) {
                    mListener.onFetchAdFailed();
                }
                recordTu(tu, "reward_video_request_failed");
            }

            @Override
            public void onSuccess(final IIncentiveMaterial material) {
                // The eCPM is logged as an int, or as 0 when no material came back.
                TLog.i(TAG, "onSuccess : " + tu + ", ecpm : " + (material != null? (int)material.getEcpm() : 0));
                mMaterial = material;
                if (mListener != null) {
                    mListener.onFetchAdSuccess(null);
                }

                if (material != null) {
                    // Loading stays visible until the ad is actually shown. At that point the
                    // watch-video strategy is checked with the material's SSP id and the
                    // impression is recorded.
                    material.setOnMaterialShownListener(new OnMaterialShownListener() {
                        @Override
                        public void onMaterialShown() {
                            dismissLoading();
                            TLog.i(TAG, "onMaterialShown : " + tu);
                            if (mListener != null) {
                                mListener.onAdShow();
                            }
                            if (material != null) {
                                AdUtils.checkWatchVideoStrategy(material.getSSPId());
                            }
                            recordTu(tu, "reward_video_impression");
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as showReward, but for full-screen slots. Only mMaterial is destroyed beforehand,
     * and the same listener and event names are used.
     */
    private void showPopup(final int tu) {
        TLog.i(TAG, "showPopup tu: " + tu);
        if (mMaterial != null) {
            bbase.carrack().destroy(mMaterial);
        }
        //展示全屏
        bbase.carrack().showMaterialByPopup(tu, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                android.util.Log.i(TAG, "onMaterialClick : " + tu);
                bbase.usage().recordADClick(tu, null, null);
                if (mListener != null) {
                    mListener.onAdClick();
                }
                recordTu(tu, "reward_video_click");
            }
        }, new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                dismissLoading();
                android.util.Log.i(TAG, "onMaterialClose : " + tu);
                bbase.usage().recordADClose(tu, null, null);
                if (mListener != null) {
                    mListener.onAdClose();
                }
                recordTu(tu, "reward_video_close");
                // Full-screen pool slots are cached again after closing, in the same way as on the
                // rewarded close path.
                if (CacheTuUtil.sFullScreenTuList.contains(tu)) {
                    CacheTuUtil.startCacheTu(tu);
                }
            }
        }, new CarrackManager.OnPopupMaterialFetchCallback() {

            @Override
            public void onFailed() {
                dismissLoading();
                android.util.Log.i(TAG, "onFailed : " + tu);
                if (mListener != null) {
                    mListener.onFetchAdFailed();
                }
                recordTu(tu, "reward_video_request_failed");
            }

            @Override
            public void onSuccess(final IPopupMaterial material) {
                TLog.i(TAG, "onSuccess : " + tu + ", ecpm : " + (material != null? (int)material.getEcpm() : 0));
                // The popup material replaces mMaterial, so the next showReward or showPopup
                // destroys it.
                mMaterial = material;
                if (mListener != null) {
                    mListener.onFetchAdSuccess(null);
                }

                if (material != null) {
                    material.setOnMaterialShownListener(new OnMaterialShownListener() {
                        @Override
                        public void onMaterialShown() {
                            dismissLoading();
                            if (mListener != null) {
                                mListener.onAdShow();
                            }
                            if (material != null) {
                                AdUtils.checkWatchVideoStrategy(material.getSSPId());
                            }
                            recordTu(tu, "reward_video_impression");
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Late ad callbacks still run after this, but with mListener null they notify no one.
        if (mCacheMaterial != null) {
            bbase.carrack().destroy(mCacheMaterial);
            mCacheMaterial = null;
        }
        destroyAd(mTu);
        mListener = null;
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoading();
            mLoadingDialog = null;
        }
        mContext = null;
    }
}
