/*
 * Shows a splash ad through bbase.carrack() and passes each of its events on to the caller's
 * listener, recording every stage with recordTu under the current tu. showSplashAd stores the tu
 * and the caller's listener, clears the container, builds the recordS key and records the request.
 * It then gives the shared internal splashListener to showSplash. release and onDestroy both drop
 * the two listener fields, and onDestroy also calls destroyAd for the stored tu.
 */
package com.tool.commercial.ads.presenter;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.baseutil.MD5Util;
import com.eldedor.android.mediation.api.ISplashListener;

public class SplashAdPresenter extends AbsAdPresenter {

    private ISplashListener mSplashListener;
    private static final String TAG = "SplashAdPresenter";

    public void showSplashAd(int tu, String scene, Activity activity, ViewGroup container, ISplashListener listener) {
        mTu = tu;
        mSplashListener = listener;
        // Clears the container so views from an earlier ad don't stay under the new splash.
        container.removeAllViews();
        // Long plus int adds numerically before the string join: time 1000 with tu 5 gives "1005",
        // and that string is hashed.
        recordS = MD5Util.getMD5(System.currentTimeMillis() + tu + "");
        recordTu(tu, "reward_video_request");
        bbase.carrack().showSplash(tu, scene, activity, container, splashListener);
    }

    public void release() {
        mSplashListener = null;
        splashListener = null;
    }

    @Override
    public void onDestroy() {
        destroyAd(mTu);
        mSplashListener = null;
        splashListener = null;
    }

    /**
     * Each callback logs, forwards to the caller's listener only when one is set, and records
     * afterwards; a null caller listener still gets the event recorded.
     */
    private ISplashListener splashListener = new ISplashListener() {
        @Override
        public void onPresent() {
            Log.i(TAG, "onPresent tu: " + mTu);
            if (mSplashListener != null) {
                mSplashListener.onPresent();
            }
            recordTu(mTu, "reward_video_impression");
        }

        @Override
        public void onError() {
            Log.i(TAG, "onError tu: " + mTu);
            if (mSplashListener != null) {
                mSplashListener.onError();
            }
            recordTu(mTu, "reward_video_request_failed");
        }

        @Override
        public void onClick() {
            Log.i(TAG, "onClick tu: " + mTu);
            if (mSplashListener != null) {
                mSplashListener.onClick();
            }
            recordTu(mTu, "reward_video_click");
        }

        @Override
        public void onSkipOrFinish() {
            Log.i(TAG, "onSkipOrFinish tu: " + mTu);
            if (mSplashListener != null) {
                mSplashListener.onSkipOrFinish();
            }
            recordTu(mTu, "reward_video_close");
        }
    };
}
