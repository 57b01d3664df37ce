/*
 * Shows a dialog that asks the user to open an app from the material registered under tu, and
 * hands out a coupon or yuanbao reward. onCreate inflates the layout and then runs initDialog.
 * initDialog styles the reward art from prize, sets the wording from openType, and fills in the
 * material's title and icon. It also reports an impression on the highlight button. A confirm
 * touch on that button reaches the CouponStatCallback, which fires the material's call-to-action,
 * dismisses the dialog and passes responseTag to onClickConfirm. Cancel dismisses the dialog,
 * calls onClickCancel and shows a toast.
 */
package com.daltedex.smartdialer.commercial.zhuitouandtaskvideo.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.daltedex.base.tplog.TLog
import com.daltedex.dialer.base.baseutil.LottieAnimUtils
import com.daltedex.matrixbase.utils.ToastUtil
import com.daltedex.matrixbase.view.HanRoundedTextView
import com.daltedex.matrixbase.view.SpanText
import com.daltedex.smartdialer.utils.loadCorner
import com.game.baseutil.DensityUtil
import com.game.matrix_moneyball.R
import com.tool.commercial.ads.zhuitou.ZhuiTouManager
import com.tool.riskcontrol.CouponStatCallback
import com.tool.riskcontrol.baseview.ButtonLogNormalDialog

//追投安装任务应用
class ZhuiTouOpenDialog(context: Context,
                        private val tu: Int,
                        private val prize: ZhuiTouInstallDialog.PrizeType,
                        private val openType: OpenType,
                        private val rewardNum: Int,
                        private val onClickConfirm:  ((Int) -> Unit)? = null,
                        private val onClickCancel: (() -> Unit)? = null
) : ButtonLogNormalDialog(context) {

    /**
     * Each entry carries an int code, and initDialog matches openType.type against these codes
     * rather than the enum itself.
     */
    enum class OpenType(val type: Int) {
        OPEN_APP(1111),
        OPEN_APP_15S(1112),
    }

    override fun getBtnLogSource(): String {
       // The log source is chosen by comparing the prize's int type. Any type other than COUPON or
       // YUANBAO logs an empty source.
       return when(prize.type){
           ZhuiTouInstallDialog.PrizeType.COUPON.type -> {
               "task_follow_up_open_coupon_center"
           }
           ZhuiTouInstallDialog.PrizeType.YUANBAO.type -> {
               "task_follow_up_open_task_center"
           }
           else -> ""
       }
    }

    override fun getMCouponStatCallback(): CouponStatCallback {
        return object : CouponStatCallback() {
            /**
             * If getZhuiTouMaterial returns null for tu, the call-to-action is skipped, but the
             * dialog still dismisses and onClickConfirm still receives the tag. The call-to-action
             * runs before dismiss, while the button view is still attached.
             */
            override fun onSuc(view: View?, responseTag: Int, clickTag: String) {
                TLog.i(ZhuiTouOpenDialog::class.java, "view = [$view] resp tag = [$responseTag]")
                ZhuiTouManager?.getZhuiTouMaterial(tu)?.callToAction(findViewById(R.id.lottie_button_hightlight))
                dismiss()
                onClickConfirm?.invoke(responseTag)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before initDialog, because every findViewById call there
        // resolves against it.
        setContentView(R.layout.dialog_zhuitou_open)
        initDialog()
    }

    @SuppressLint("SetTextI18n")
    private fun initDialog(){
        // This branch has no else. A prize type other than COUPON or YUANBAO leaves the title,
        // bubble, hint and animation as the layout defines them.
        when(prize.type){
            ZhuiTouInstallDialog.PrizeType.COUPON.type->{
                findViewById<ImageView>(R.id.img_dialog_title).setImageResource(R.drawable.dialog_zhuitou_title_xianjin)
                // The span covers the digits of rewardNum and sizes them at 24. For example,
                // rewardNum 5 gives the text with just "5" enlarged.
                findViewById<HanRoundedTextView>(R.id.tv_reward_hint).text = SpanText.of("现金券×$rewardNum")
                    .range("$rewardNum")
                    .size(24)
                    .build()
                (findViewById<FrameLayout>(R.id.fl_reward_progress_layout).layoutParams as ConstraintLayout.LayoutParams).leftMargin = DensityUtil.dp2px(166)
                findViewById<FrameLayout>(R.id.fl_reward_progress_layout).setBackgroundResource(R.drawable.icon_qipao_quan)
                findViewById<TextView>(R.id.tv_reward_count).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.icon_xianjinquan_qipao),null,null,null)
                LottieAnimUtils.startLottieAnim(findViewById<LottieAnimationView>(R.id.lottie_reward_effects),
                    "lottie_animations/zhuitou_quan",
                    false)
            }
            ZhuiTouInstallDialog.PrizeType.YUANBAO.type->{
                findViewById<ImageView>(R.id.img_dialog_title).setImageResource(R.drawable.dialog_zhuitou_title_yuanbao)
                (findViewById<FrameLayout>(R.id.fl_reward_progress_layout).layoutParams as ConstraintLayout.LayoutParams).leftMargin = DensityUtil.dp2px(155)
                findViewById<FrameLayout>(R.id.fl_reward_progress_layout).setBackgroundResource(R.drawable.icon_qipao_yuanbao)
                findViewById<HanRoundedTextView>(R.id.tv_reward_hint).text = SpanText.of("元宝×$rewardNum")
                    .range("$rewardNum")
                    .size(24)
                    .build()
                findViewById<TextView>(R.id.tv_reward_count).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.icon_yuanbao_qipao),null,null,null)
                LottieAnimUtils.startLottieAnim(findViewById<LottieAnimationView>(R.id.lottie_reward_effects),
                    "lottie_animations/zhuitou_yuanbao",
                    false)
            }
        }
        // Only the two OpenType codes are handled. Any other value keeps the layout's own text in
        // these three views.
        when(openType.type){
            OpenType.OPEN_APP.type -> {
                findViewById<HanRoundedTextView>(R.id.tv_hint2).text = "距离领取只差一步啦"
                findViewById<HanRoundedTextView>(R.id.tv_go).text = "试玩并领取"
                findViewById<HanRoundedTextView>(R.id.tv_reward_des).text = "试玩以下应用即得"
            }
            OpenType.OPEN_APP_15S.type -> {
                findViewById<HanRoundedTextView>(R.id.tv_hint2).text = "试玩10秒后领取，快去试玩吧～"
                findViewById<HanRoundedTextView>(R.id.tv_go).text = "再试玩10秒可领取"
                findViewById<HanRoundedTextView>(R.id.tv_reward_des).text = "还差最后一步"
            }

        }
        // All three lookups use the same tu. A missing material leaves the title null and passes a
        // null icon URL to loadCorner.
        findViewById<TextView>(R.id.tv_app_name).text = ZhuiTouManager?.getZhuiTouMaterial(tu)?.title
        findViewById<TextView>(R.id.tv_reward_count).text = "x$rewardNum"
        findViewById<ImageView>(R.id.img_zhuitou_app_icon2).loadCorner(ZhuiTouManager?.getZhuiTouMaterial(tu)?.iconUrl, DensityUtil.dp2px(11))
        // Touches on the highlight button go to the inherited listener, so the confirm path runs
        // through the stat callback rather than a plain click listener.
        findViewById<LottieAnimationView>(R.id.lottie_button_hightlight).setOnTouchListener(mOnStatTouchListener)
        findViewById<HanRoundedTextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            onClickCancel?.invoke()
            // The toast branch compares enum identity, whereas the rest of the class compares int
            // types. Any prize other than COUPON gets the yuanbao text and icon.
            ToastUtil.showAlertToast(context,if (prize == ZhuiTouInstallDialog.PrizeType.COUPON)
                "很遗憾，到手的现金券飞了 下次记得试玩哦～" else "很遗憾，到手的元宝飞了 下次记得试玩哦～",
                if (prize == ZhuiTouInstallDialog.PrizeType.COUPON)
                    R.drawable.xianjinquan_1 else com.tool.componentbase.R.drawable.icon_yuanbao)
        }
        // The impression is recorded on the same view that later receives callToAction, after all
        // setup is complete.
        ZhuiTouManager?.getZhuiTouMaterial(tu)?.onImpressionForCallToAction(findViewById(R.id.lottie_button_hightlight))
    }

}
