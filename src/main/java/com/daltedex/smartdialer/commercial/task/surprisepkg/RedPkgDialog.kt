/*
 * A dialog that shows a red packet's coupon and coin amounts, with an action image and a close
 * button. OnStatTouchListener builds the action image's touch listener for the task id. Its onSuc
 * passes the response tag to Callback.onIncentive, then dismisses the dialog. The close button
 * runs animDismiss, which reports onNegative and fades, shrinks and slides the content away,
 * dismissing when the animation ends. show posts RxBus event 3 and animDismiss posts event 4.
 */
package com.daltedex.smartdialer.commercial.task.surprisepkg

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.daltedex.matrixbase.mvp.view.BaseDialog
import com.daltedex.matrixbase.utils.RxBus
import com.daltedex.matrixbase.utils.RxBusEvent
import com.daltedex.matrixbase.view.HanRoundedTextView
import com.daltedex.smartdialer.utils.setHoverClick
import com.tool.riskcontrol.CouponStatCallback
import com.tool.riskcontrol.OnStatTouchListener
import com.game.matrix_moneyball.R

/**
 * coupon and coins are read only in initView when the dialog is created, so later changes do not
 * update the shown text.
 */
class RedPkgDialog(context: Context, var coupon: Int, var coins: Int) : BaseDialog(context) {
    var mCallback: Callback? = null
    /**
     * Task id given to OnStatTouchListener for touches on the action image.
     */
    val TASK_REDPKG_TASK_ID = "task_falls_red_packet"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cg_redpkg_dialog_layout)
        initView()
    }

    fun initView() {
        val tvCoupon = findViewById<HanRoundedTextView>(R.id.tv_coupon)
        tvCoupon.text = "+$coupon"

        val tvCoins = findViewById<HanRoundedTextView>(R.id.tv_coins)
        tvCoins.text = "+$coins"

        findViewById<ImageView>(R.id.img_action).setOnTouchListener(
            OnStatTouchListener.newInstance(TASK_REDPKG_TASK_ID, context, object : CouponStatCallback() {
                override fun onSuc(view: View?, responseTag: Int, clickTag: String) {
                    // The dialog dismisses only after the callback has the response tag.
                    // onNegative is not called on this path.
                    mCallback?.onIncentive(responseTag)
                    dismiss()

                }
            }, null)
        )

        val imgClose = findViewById<ImageView>(R.id.img_close)
        imgClose.setHoverClick {
            animDismiss()
        }
    }

    /**
     * Posts event 3 and applies getDimAmount to the window before super.show displays the dialog.
     */
    override fun show() {
        RxBus.getIns().post(RxBusEvent(3))
        window!!.setDimAmount(getDimAmount())
        super.show()
    }

    /**
     * Clears the dim at once. Then, over 800 ms with deceleration, it fades the root view out,
     * scales it toward zero and moves it 95% of its width right and 110% of its height down.
     * fillAfter holds the last frame until onAnimationEnd calls dismiss.
     */
    fun animDismiss() {
        RxBus.getIns().post(RxBusEvent(4))
        window!!.setDimAmount(0f)
        val animSet = AnimationSet(true)
        val alphaAnim = AlphaAnimation(1f, 0f)
        val scaleAnim = ScaleAnimation(1f, 0f, 1f, 0f)
        val translateAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0.95f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1.1f
        )
        animSet.addAnimation(alphaAnim)
        animSet.addAnimation(scaleAnim)
        animSet.addAnimation(translateAnim)
        animSet.duration = 800
        animSet.fillAfter = true
        animSet.interpolator = DecelerateInterpolator()
        findViewById<ConstraintLayout>(R.id.cl_root_view).startAnimation(animSet)
        animSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                dismiss()
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
        // onNegative fires as soon as the animation starts, not after the dialog has been
        // dismissed.
        mCallback?.onNegative()
    }

    fun setCallback(callback: Callback?) {
        mCallback = callback
    }

    public interface Callback {
        fun onIncentive(responseTag: Int)
        fun onNegative()
    }
}
