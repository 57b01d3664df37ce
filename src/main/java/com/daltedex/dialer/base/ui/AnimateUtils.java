package com.daltedex.dialer.base.ui;

import android.animation.Animator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimateUtils {

    /**
     * A pulse for buttons: scales the view between 100% and 110% about its centre, 600 ms each
     * way, repeating until cleared.
     */
    public static Animation animationScale() {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * AnimatorListener with empty methods, so a subclass overrides only what it needs.
     */
    public static class SimpleAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
