/*
 * Shows a reward dialog that asks the user to install an app and earn a coupon or yuanbao. The
 * prize type picks the title, the reward images and the reward text, and the app icon comes from
 * the material that ZhuiTouManager looks up by tu. A touch on the highlight button goes through
 * the base class's stat touch listener. When the stat callback succeeds, the dialog closes,
 * onClickConfirm gets the response tag, and the material runs its call-to-action. Cancel closes
 * the dialog, calls onClickCancel and shows a toast. The impression is reported once the views are
 * set up.
 */
package com.daltedex.smartdialer.commercial.zhuitouandtaskvideo.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.daltedex.base.tplog.TLog
import com.daltedex.matrixbase.utils.ToastUtil
import com.daltedex.matrixbase.view.HanRoundedTextView
import com.daltedex.smartdialer.utils.loadCorner
import com.game.baseutil.DensityUtil
import com.game.matrix_moneyball.R
import com.tool.commercial.ads.zhuitou.ZhuiTouManager
import com.tool.riskcontrol.CouponStatCallback
import com.tool.riskcontrol.baseview.ButtonLogNormalDialog

class ZhuiTouInstallDialog(
    context: Context,
    private val tu: Int,
    private val prize: PrizeType,
    private val rewardNum: Int,
    private val onClickConfirm: ((result: Int) -> Unit)? = null,
    private val onClickCancel: (() -> Unit)? = null
) : ButtonLogNormalDialog(context) {


    // 弹窗奖品类型
    enum class PrizeType(val type: Int) {
        COUPON(1001), // 现金券
        YUANBAO(1002) // 元宝
    }

    /**
     * The log source depends on prize.type, so COUPON (1001) maps to the coupon-center source and
     * YUANBAO (1002) maps to the task-center source.
     */
    override fun getBtnLogSource() = when (prize.type) {
        PrizeType.COUPON.type -> "task_follow_up_install_coupon_center"
        PrizeType.YUANBAO.type -> "task_follow_up_install_task_center"
        else -> ""
    }

    override fun getMCouponStatCallback(): CouponStatCallback {
        return object : CouponStatCallback() {
            override fun onSuc(view: View?, responseTag: Int, clickTag: String) {
                TLog.i(
                    ZhuiTouInstallDialog::class.java,
                    "view = [$view] resp tag = [$responseTag]"
                )
                // The dialog is dismissed before the confirm callback runs, so the caller reacts
                // with the dialog already closed.
                this@ZhuiTouInstallDialog.dismiss()
                onClickConfirm?.invoke(responseTag)

                // If no material is found for tu, the call-to-action is skipped without error.
                ZhuiTouManager.getZhuiTouMaterial(tu)
                    ?.callToAction(findViewById<LottieAnimationView>(R.id.lottie_button_hightlight))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initDialog, because every findViewById call there reads
        // views from this layout.
        setContentView(R.layout.dialog_zhuitou_install)
        TLog.i(
            ZhuiTouInstallDialog::class.java,
            "context = [$context] prize = [$prize] rewardNum = [$rewardNum] tu = [$tu]"
        )

        initDialog()
    }

    private fun initDialog() {
        // PrizeType has only these two values, so exactly one of the two branches runs.
        if (prize.type == PrizeType.COUPON.type) {
            findViewById<ImageView>(R.id.img_dialog_title)
                .setImageResource(R.drawable.dialog_zhuitou_title_xianjin)
            findViewById<ImageView>(R.id.img_reward)
                .setImageResource(R.drawable.zhuitou_xianjinquan)
            findViewById<ImageView>(R.id.img_reward2)
                .setBackgroundResource(R.drawable.icon_quan_xiao)
            // With rewardNum = 5, both the hint and the count show "现金券×5".
            findViewById<HanRoundedTextView>(R.id.tv_reward_hint).text = "现金券×$rewardNum"
            findViewById<TextView>(R.id.tv_reward_count).text = "现金券×$rewardNum"
        } else if (prize.type == PrizeType.YUANBAO.type) {
            findViewById<ImageView>(R.id.img_dialog_title)
                .setImageResource(R.drawable.dialog_zhuitou_title_yuanbao)
            findViewById<ImageView>(R.id.img_reward)
                .setImageResource(R.drawable.zhuitou_yuanbao)
            findViewById<ImageView>(R.id.img_reward2)
                .setBackgroundResource(R.drawable.icon_yuanbao_xiao)
            findViewById<HanRoundedTextView>(R.id.tv_reward_hint).text = "元宝×$rewardNum"
            findViewById<TextView>(R.id.tv_reward_count).text = "元宝×$rewardNum"
        }

        // app icon
        findViewById<ImageView>(R.id.img_zhuitou_app_icon).loadCorner(
            ZhuiTouManager.getZhuiTouMaterial(tu)?.iconUrl,
            DensityUtil.dp2px(11)
        )

        // Confirmation has no click listener of its own and relies on this touch listener, whose
        // success ends in the stat callback above.
        findViewById<LottieAnimationView>(R.id.lottie_button_hightlight)
            .setOnTouchListener(mOnStatTouchListener)

        findViewById<HanRoundedTextView>(R.id.tv_cancel).setOnClickListener {
            this.dismiss()
            onClickCancel?.invoke()
            // The toast text and icon follow the prize, using the coupon wording for COUPON and
            // the yuanbao wording otherwise.
            ToastUtil.showAlertToast(
                context,
                if (prize == PrizeType.COUPON) "很遗憾，到手的现金券飞了 下次记得试玩哦～"
                else "很遗憾，到手的元宝飞了 下次记得试玩哦～",
                if (prize == PrizeType.COUPON) R.drawable.xianjinquan_1
                else com.tool.componentbase.R.drawable.icon_yuanbao
            )
        }

        // 吸引上报
        ZhuiTouManager.getZhuiTouMaterial(tu)
            ?.onImpressionForCallToAction(findViewById<LottieAnimationView>(R.id.lottie_button_hightlight))
    }


}
