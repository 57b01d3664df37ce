/*
 * Overlays full-screen views on an activity's decor view: a dimmed loading spinner played from a
 * Lottie asset, and one-shot income animations chosen by IncomeCurrency. getDecorView returns the
 * decor view only for a live activity whose decor is a FrameLayout, so the activity-based entry
 * points do nothing when that fails. Callers keep the view that showLoadingInView returns and pass
 * it back to dismissLoadingView to remove it. Each income animation removes its own container when
 * playback ends.
 */
package com.daltedex.matrixbase.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.LottieAnimUtils;
import com.daltedex.dialer.base.ui.AnimateUtils;
import com.daltedex.matrixbase.utils.ContextUtil;
import com.game.baseutil.DensityUtil;

public class LoadingViewHelper {

    private static final String TAG = LoadingViewHelper.class.getSimpleName();

    @Nullable
    public static View showLoadingInView(@Nullable Activity activity) {
        // Returns null when no usable decor view exists, so callers must be ready for a null
        // handle.
        FrameLayout decorView = getDecorView(activity);
        if (decorView == null) {
            return null;
        }
        return showLoadingInView(activity, decorView);
    }

    /**
     * Builds a fresh loading view on every call; with a null decorView the view is still returned,
     * just not attached.
     */
    public static View showLoadingInView(Context activity, FrameLayout decorView) {
        View view = createLoadingView(activity);
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (decorView != null && view.getParent() == null) {
            decorView.addView(view, lparams);
        }
        return view;
    }


    /**
     * The decor view is looked up again here, so nothing is removed once the activity is no longer
     * alive.
     */
    public static void dismissLoadingView(Activity activity, @Nullable View view) {
        TLog.w(TAG, "dismissLoadingView activity:" + activity + ";childView:" + view);
        FrameLayout decorView = getDecorView(activity);
        if (decorView == null || view == null) {
            return;
        }
        decorView.removeView(view);
    }

    /**
     * For callers that hold the container themselves: no liveness check is made, and the activity
     * is only logged.
     */
    public static void dismissLoadingView(Activity activity,FrameLayout decorView, @Nullable View view) {
        TLog.w(TAG, "dismissLoadingView activity:" + activity + ";childView:" + view);
        if (decorView == null || view == null) {
            return;
        }
        decorView.removeView(view);
    }

    @Nullable
    private static FrameLayout getDecorView(@Nullable Activity activity) {
        // Every condition guards the cast: a finished activity, a missing window or a decor view
        // that is not a FrameLayout all yield null.
        if (ContextUtil.activityIsAlive(activity) && activity.getWindow() != null && activity.getWindow().getDecorView() instanceof FrameLayout) {
            return (FrameLayout) activity.getWindow().getDecorView();
        }
        return null;
    }

    public static View createLoadingView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        LottieAnimationView view = new LottieAnimationView(context);
        FrameLayout.LayoutParams lparams =
                new FrameLayout.LayoutParams(DensityUtil.dp2px(120), DensityUtil.dp2px(120), Gravity.CENTER);
        LottieAnimUtils.startLottieAnim(view, "lottie_animations/common_loading_view", true);
        frameLayout.addView(view, lparams);
        // The semi-transparent black backdrop dims the screen behind the spinner.
        frameLayout.setBackgroundColor(Color.parseColor("#88000000"));
        return frameLayout;
    }

    /**
     * Each constant holds a Lottie asset path, which toString returns and showIncomeAnimation
     * hands to the player.
     */
    public enum IncomeCurrency {

        INCOME_COINS("lottie_animations/income_coins"),
        INCOME_YUANBAO("lottie_animations/income_yuanbao"),
        INCOME_COUPON("lottie_animations/income_coupon"),
        INCOME_COINS_COUPON("lottie_animations/income_coins_coupon"),
        INCOME_COINS_YUANBAO("lottie_animations/income_coins_yuanbao"),
        INCOME_COINS_YUANBAO_COUPON("lottie_animations/income_coins_yuanbao_coupon"),
        INCOME_YUANBAO_COUPON("lottie_animations/income_yuanbao_coupon");

        private String value;

        IncomeCurrency(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static void showIncomeAnimation(Activity activity, IncomeCurrency incomeCurrency) {
        if (!ContextUtil.activityIsAlive(activity)) {
            return;
        }
        FrameLayout decorView = getDecorView(activity);
        if (decorView == null) {
            return;
        }
        FrameLayout frameLayout = new FrameLayout(activity);
        LottieAnimationView view = new LottieAnimationView(activity);
        // The animation is 201 by 293 dp, centred and raised by a 146 dp bottom margin.
        FrameLayout.LayoutParams viewLp = new FrameLayout.LayoutParams(DensityUtil.dp2px(201), DensityUtil.dp2px(293), Gravity.CENTER);
        viewLp.bottomMargin = DensityUtil.dp2px(146);
        view.addAnimatorListener(new AnimateUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 动画结束后移除仍挂在 decorView 上的容器
                if (decorView != null && frameLayout.getParent() != null && ContextUtil.activityIsAlive(activity)) {
                    decorView.removeView(frameLayout);
                }
            }
        });
        LottieAnimUtils.startLottieAnim(view, incomeCurrency.toString(), false);
        frameLayout.addView(view, viewLp);
        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (frameLayout.getParent() == null) {
            // The container was created just above, so it has no parent yet and is always added.
            decorView.addView(frameLayout, lparams);

        }
    }
}
