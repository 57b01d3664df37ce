/*
 * Singleton that puts a 300×213 dp stream ad view into an activity's top-level frame at a given
 * vertical offset, and removes it again by tu. showNativeAd holds the activity weakly and keeps
 * the view weakly in mTuAdViewMap under its tu. It then starts the ad request and maps fetch
 * success or failure onto the INativeAdListener. hideNativeAd looks up that entry, removes the
 * view if the activity and view still exist, and always drops the entry.
 */
package com.tool.commercial.ads.utils;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.matrixbase.utils.ContextUtil;
import com.game.baseutil.DensityUtil;
import com.eldedor.android.mediation.api.IMaterial;
import com.tool.commercial.ads.listener.IAdListener;
import com.tool.commercial.ads.listener.INativeAdListener;
import com.tool.commercial.ads.view.BelowDialogStreamAdView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UnityAdHelper {
    private static final String TAG = "StreamAdHelper";
    private static UnityAdHelper sInst = new UnityAdHelper();

    public final static Long HALF_MILL_TIME = 500L;

    public static UnityAdHelper getInstance() {
        return sInst;
    }

    private WeakReference<Activity> mCurrentActivityRef;
    private final Map<Integer, WeakReference<View>> mTuAdViewMap = new HashMap<>();

    public void showNativeAd(Activity activity, int tu, int locationy, INativeAdListener listener) {
        TLog.i(TAG, "showNativeAd tu=[%s] y= [%s]", tu, locationy);
        // The stored activity is kept while it is alive, so the activity passed in is used only
        // when the stored one is missing, destroyed or finishing.
        if (mCurrentActivityRef == null || mCurrentActivityRef.get() == null || mCurrentActivityRef.get().isDestroyed() || mCurrentActivityRef.get().isFinishing()) {
            TLog.i(TAG, "activity name: " + activity.getClass().getSimpleName());
            // If the passed activity is also not alive, nothing is added and the listener is never
            // called.
            if (!ContextUtil.activityIsAlive(activity)) {
                TLog.e(TAG, "showNativeAdError : topActivity is not available currently.");
                Log.e(TAG, "showNativeAdError : topActivity is not available currently.");
                return;
            }
            mCurrentActivityRef = new WeakReference<>(activity);
        }
        BelowDialogStreamAdView adview;
        Activity topActivity = mCurrentActivityRef.get();
        // Uses the top view of the window holding the content view, cast to FrameLayout, so the ad
        // sits above the content.
        FrameLayout rootView = (FrameLayout) topActivity.findViewById(android.R.id.content).getRootView();
        adview = new BelowDialogStreamAdView(topActivity);
        // The view starts hidden; this class never makes it visible.
        adview.setVisibility(View.GONE);

        // Width and height are converted from dp, but locationy is used as a top margin in raw
        // pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(300), DensityUtil.dp2px(213));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = locationy;
        rootView.addView(adview, layoutParams);
        TLog.i("##unity", "showNativeAd,adview:" + adview.toString());
        // A second call with the same tu replaces this entry; the earlier view stays in the layout
        // and can no longer be reached through the map.
        mTuAdViewMap.put(tu, new WeakReference<View>(adview));
        // Click and disable events are ignored; listener may be null, in which case the results
        // are dropped.
        adview.requestStreamAd(tu, new IAdListener() {
            @Override
            public void onAdClick() {

            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {
                TLog.i("##unity", "showNativeAd,onFetchAdSuccess");
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFetchAdFailed() {
                TLog.i("##unity", "showNativeAd,onFetchAdFailed");
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onAdDisable() {

            }
        });
    }

    public void hideNativeAd(int tu) {
        // Only a tu added by showNativeAd has an entry, which also means mCurrentActivityRef was
        // set before the next line reads it.
        if (!mTuAdViewMap.containsKey(tu)) {
            TLog.e(TAG, "hideNativeAd error: for not index the tu");
            return;
        }
        // When the activity is gone or destroyed, no view removal is tried, but the entry is still
        // removed below.
        if (mCurrentActivityRef.get() == null || mCurrentActivityRef.get().isDestroyed()) {
            //表明activity不可能会调用被销毁
        } else {
            // The weak reference may already be cleared, in which case nothing is removed from the
            // layout.
            View view = mTuAdViewMap.get(tu).get();
            TLog.i("##unity", "hideNativeAd,adview:" + view);
            if (view != null) {
                FrameLayout rootView = (FrameLayout) mCurrentActivityRef.get().findViewById(android.R.id.content).getRootView();
                Log.i("##unity", "remove DialogBottomStreamAdView");
                rootView.removeView(view);
            }
        }
        mTuAdViewMap.remove(tu);
    }
}
