/*
 * FrameLayout that rocks its content endlessly about its bottom-left corner, swinging to -10 and
 * then +10 degrees in each 2-second cycle. The animation restarts on every measure pass and on
 * becoming visible while autoStart is true, but only once the view is attached. It ends when the
 * view is hidden or autoStart is cleared, and is cancelled on detach.
 */
package com.daltedex.smartdialer.widget

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class RotateAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * False before attach and after detach; startAnim then returns at once.
     */
    private var isAttach: Boolean = false
    var animator: ValueAnimator? = null

    /**
     * Takes effect immediately: true restarts the loop (a no-op until attached), false ends it.
     */
    var autoStart: Boolean = true
        set(value) {
            field = value
            if (autoStart)
                startAnim()
            else
                stopAnim()
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttach = true
    }

    /**
     * Each layout pass cancels and rebuilds the animator, so the cycle restarts and the pivot
     * picks up the new height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (autoStart)
            startAnim()
    }

    private fun startAnim() {
        if (!isAttach)
            return

        // The pivot needs measuredHeight, which is why it is set here rather than at construction.
        pivotX = 0f
        pivotY = measuredHeight.toFloat()
        animator?.cancel()
        // The seven rotation keyframes are evenly spaced about 333 ms apart, so the view rests for
        // roughly 667 ms before swinging; the scale holders stay at 1.0.
        animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.0f, 1.0f),
                PropertyValuesHolder.ofFloat("rotation", 0.0f, 0.0f, 0.0f, -10f, 0f, 10f, 0.0f))
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.duration = 2000
        animator?.start()
    }

    private fun stopAnim() {
        animator?.end()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            if (autoStart)
                // Posted with zero delay, so the restart runs on a later message-queue pass
                // instead of inside setVisibility.
                postDelayed({ startAnim() }, 0)
        } else {
            stopAnim()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttach = false
        animator?.cancel()
    }
}
