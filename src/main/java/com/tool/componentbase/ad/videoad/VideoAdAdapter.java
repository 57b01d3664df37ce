/*
 * Runs one rewarded-video request for a TU through a RewardAdPresenter and turns its listener
 * events into VideoRequestCallback calls, stat records and reward grants. requestVideoAd checks
 * the network, broadcasts an open intent, stamps the request time and starts the presenter. The
 * presenter's close, fetch-failure and (outside pre-cache) disable events all end in reward().
 * reward() logs the finish event, decides between granting the reward and reporting not-ready, and
 * broadcasts a close intent. The listener and these methods share the show and click flags and the
 * three timestamps, and destroy releases the presenter and callback.
 */
package com.tool.componentbase.ad.videoad;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.matrixbase.utils.ContextUtil;
import com.eldedor.android.mediation.api.IMaterial;
import com.tool.commercial.ads.listener.IRewardPopListener;
import com.tool.commercial.ads.presenter.RewardAdPresenter;
import com.tool.commercial.ads.view.AbsLoadingDialog;
import com.tool.componentbase.ComponentEntry;
import com.tool.componentbase.StatRec;
import com.tool.componentbase.ad.AdUtils;
import com.tool.componentbase.piggybank.PiggyBankHelper;

public class VideoAdAdapter {
    private static final String TAG = "VideoAdAdapter";
    private RewardAdPresenter videoAdPresenter;
    private VideoRequestCallback mRequestCallback;
    /**
     * When true, onAdDisable does nothing instead of finishing the request; requestVideoAd always
     * clears it.
     */
    private boolean isPreCache = false;
    private boolean mClicked;
    private int mTu;
    /**
     * Set by onAdShow and cleared at each request. reward() grants the reward only when this is
     * true, unless ads are off or the debug skip applies.
     */
    private boolean mAdHasShown = false;
    private Activity mActivity;
    private String mAdSource;
    /**
     * Request timestamp that also guards recordFinishEvent, which writes only while this is above
     * zero and then zeroes it.
     */
    private long mStartRequestTime;
    private long mStartShowTime;
    private long mFinishTime;

    public VideoAdAdapter(@NonNull Activity context, int tu, VideoRequestCallback requestCallback) {
        mActivity = context;
        mTu = tu;
        mRequestCallback = requestCallback;
        videoAdPresenter = new RewardAdPresenter(context, tu, new IRewardPopListener() {
            @Override
            public void onReward() {
                TLog.i(TAG, "onReward()");
            }

            @Override
            public void onAdClose() {
                TLog.i(TAG, "onAdClose()");
                // Completion is only logged, so closing settles the outcome through reward() based
                // on mAdHasShown alone.
                reward();

            }

            @Override
            public void onAdShow() {
                TLog.i(TAG, "onAdShow()");

                mStartShowTime = System.currentTimeMillis();
                recordShowEvent();

                // Clicks are counted from the show onward, so the flag passed to onVideoAdReward
                // reflects this showing.
                mClicked = false;
                if (mRequestCallback != null) {
                    mRequestCallback.onAdShow();
                }
                mAdHasShown = true;
                TLog.i(TAG, "after ad show precache next");
            }

            @Override
            public void onVideoComplete() {
                TLog.i(TAG, "onVideoComplete()");
            }

            @Override
            public void onAdClick() {
                TLog.i(TAG, "onAdClick()");
                mClicked = true;
            }

            @Override
            public void onAdDisable() {
                TLog.i(TAG, "onAdDisable()");
                if (isPreCache) {//预缓存忽略异常
                    // 不进行操作，静默等待下次操作
                } else {
                    reward();
                }
            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {
                TLog.i(TAG, "onFetchAdSuccess()");
                mClicked = false;
            }

            @Override
            public void onFetchAdFailed() {
                TLog.i(TAG, "onFetchAdFailed()");
                // The error callback fires first, and reward() still runs afterward; with nothing
                // shown and ads open, that ends in onVideoNotReady.
                if (mRequestCallback != null) {
                    mRequestCallback.onAdError();
                }
                reward();
            }
        });
    }

    private void recordReqEvent() {
        StatRec.record("path_tu_117080", "incentive_ad_request",
                new Pair<>("tu", mTu),
                new Pair<>("source", mAdSource),
                new Pair<>("ad_open", AdUtils.isAdOpen() ? 1 : 0),
                new Pair<>("req_time", mStartRequestTime));
    }

    private void recordShowEvent() {
        StatRec.record("path_tu_117080", "incentive_ad_show",
                new Pair<>("tu", mTu),
                new Pair<>("source", mAdSource),
                new Pair<>("ad_open", AdUtils.isAdOpen() ? 1 : 0),
                new Pair<>("req_time", mStartRequestTime),
                new Pair<>("show_time", mStartShowTime));
    }

    private void recordFinishEvent() {
        // A zero request time means no request started or its finish was already written, so a
        // second reward() for the same request records nothing.
        if (mStartRequestTime > 0) {
            StatRec.record("path_tu_117080", "incentive_ad_finish",
                    new Pair<>("tu", mTu),
                    new Pair<>("source", mAdSource),
                    new Pair<>("has_shown", mAdHasShown ? 1 : 0),
                    new Pair<>("ad_open", AdUtils.isAdOpen() ? 1 : 0),
                    new Pair<>("req_time", mStartRequestTime),
                    new Pair<>("show_time", mStartShowTime),
                    new Pair<>("finish_time", mFinishTime));
            mStartRequestTime = 0;
            mStartShowTime = 0;
            mFinishTime = 0;
        }
    }

    public void setLoadingDialog(AbsLoadingDialog loadingDialog) {
        if (loadingDialog != null && videoAdPresenter != null) {
            videoAdPresenter.setLoadingDialog(loadingDialog);
        }
    }

    public void requestVideoAd() {
        isPreCache = false;
        mAdHasShown = false;

        TLog.i(TAG, "requestAd tu = [%s]", mTu);

        //网络判断
        if (!NetworkUtil.isNetworkAvailable()) {
            if (mRequestCallback != null) {
                mRequestCallback.onAdError();
            }
            ToastUtil.showMessage(mActivity, "网络异常");
            return;
        }

        if (mActivity != null) {
            mActivity.sendBroadcast(new Intent("com.daltedex.music.player.open.ad.video"));
        }

        // After destroy() the presenter is null, so a request sends only the open broadcast and
        // starts nothing.
        if (videoAdPresenter != null) {
            mStartRequestTime = System.currentTimeMillis();
            recordReqEvent();

            videoAdPresenter.startRewardAD();


        }
    }

    private void reward() {

        TLog.i(TAG, "incentive ad reward ");

        // A dead activity ends the call here, before the finish event, the callbacks and the close
        // broadcast.
        if (!ContextUtil.activityIsAlive(mActivity)) {
            return;
        }

        boolean skipAds = PrefUtil.getKeyBoolean("KEY_CHARLES_SKIP_ADS", false);
        TLog.i(TAG, "skipAds = [%s]", skipAds);

        mFinishTime = System.currentTimeMillis();
        recordFinishEvent();

        // The reward is granted when the ad showed, when ads are turned off, or in debug mode with
        // the skip preference set; otherwise the caller is told the video was not ready.
        if (mAdHasShown || !AdUtils.isAdOpen() || (BaseUtil.isDebugMode() && skipAds)) {
            if (mRequestCallback != null) {
                mRequestCallback.onReward(getOriginEcpm());
            }
            // The piggy-bank award is isolated so that its failure still lets onVideoAdReward run.
            try {
                int ecpm = getOriginEcpm();
                PiggyBankHelper.videoAward(mTu, ecpm, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ComponentEntry.getAdapter().onVideoAdReward(mActivity, mClicked, mAdSource);
        } else if (mRequestCallback != null) {
            mRequestCallback.onVideoNotReady(mActivity);
        }
        if (mActivity != null) {
            mActivity.sendBroadcast(new Intent("com.daltedex.music.player.close.ad.video"));
        }

    }

    /**
     * Returns the presenter's eCPM, or 0 once destroy() has released the presenter.
     */
    public int getOriginEcpm() {
        if (videoAdPresenter != null) {
            return videoAdPresenter.getOriginEcpm();
        }
        return 0;
    }

    /**
     * Releases the presenter and drops the callback so that later calls skip both; also cancels
     * PiggyBankHelper work.
     */
    public void destroy() {
        if (videoAdPresenter != null) {
            videoAdPresenter.onDestroy();
            videoAdPresenter = null;
        }
        mRequestCallback = null;
        PiggyBankHelper.cancel();
    }
}
