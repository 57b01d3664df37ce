/*
 * Shows the end-of-task reward dialog. The amount is styled by prize type and a matching Lottie
 * animation plays. onCreate inflates the layout and then calls initDialog. initDialog picks the
 * currency that the OK button uses for the income animation. It also starts a scale animation on
 * that button.
 */
package com.daltedex.smartdialer.commercial.zhuitouandtaskvideo.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.airbnb.lottie.LottieAnimationView
import com.daltedex.dialer.base.baseutil.LottieAnimUtils
import com.daltedex.dialer.base.ui.AnimateUtils
import com.daltedex.matrixbase.mvp.view.BaseDialog
import com.daltedex.matrixbase.view.HanRoundedTextView
import com.daltedex.matrixbase.view.LoadingViewHelper
import com.daltedex.matrixbase.view.SpanText
import com.game.matrix_moneyball.R

//追投安装任务结束，奖励UI
class ZhuiTouRewardDialog(val mCtx: Context,
                          private val prize: ZhuiTouInstallDialog.PrizeType,
                          private val rewardNum : Int,
                          private val onClickConfirm:  (() -> Unit)? = null) : BaseDialog(mCtx) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_zhuitou_reward)
        initDialog()
    }

    @SuppressLint("SetTextI18n")
    private fun initDialog() {
        // INCOME_COINS is the fallback. It survives when prize.type is neither COUPON nor YUANBAO,
        // since the when has no else.
        var incomeCurrency = LoadingViewHelper.IncomeCurrency.INCOME_COINS
        when(prize.type){
            ZhuiTouInstallDialog.PrizeType.COUPON.type -> {
                // The span sizes the digits of rewardNum at 14, smaller than the 24 used by the
                // open dialog.
                findViewById<HanRoundedTextView>(R.id.tv_reward_hint).text = SpanText.of("现金券×$rewardNum")
                    .range("$rewardNum")
                    .size(14)
                    .build()
                LottieAnimUtils.startLottieAnim(findViewById<LottieAnimationView>(R.id.lottie_reward_property),
                    "lottie_animations/zhuitou_reward_quan",
                    false)
                incomeCurrency = LoadingViewHelper.IncomeCurrency.INCOME_COUPON
            }
            ZhuiTouInstallDialog.PrizeType.YUANBAO.type -> {
                findViewById<HanRoundedTextView>(R.id.tv_reward_hint).text = SpanText.of("元宝×$rewardNum")
                    .range("$rewardNum")
                    .size(14)
                    .build()
                LottieAnimUtils.startLottieAnim(findViewById<LottieAnimationView>(R.id.lottie_reward_property),
                    "lottie_animations/zhuitou_reward_yuanbao",
                    false)
                incomeCurrency = LoadingViewHelper.IncomeCurrency.INCOME_YUANBAO
            }
        }
        // The lambda captures incomeCurrency as it stands after the when above. The dialog is
        // dismissed first, then the income animation is shown only when mCtx is an Activity, then
        // the callback runs.
        findViewById<HanRoundedTextView>(R.id.btn_ok).setOnClickListener {
            dismiss()
            if(mCtx is Activity) {
                LoadingViewHelper.showIncomeAnimation(mCtx,incomeCurrency)
            }
            onClickConfirm?.invoke()
        }
        // The animation starts as part of setup, so it plays when the dialog first appears rather
        // than on a click.
        findViewById<HanRoundedTextView>(R.id.btn_ok).startAnimation(AnimateUtils.animationScale())
    }

}
