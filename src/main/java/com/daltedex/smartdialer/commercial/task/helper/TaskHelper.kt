/*
 * Holds the task-center constants and pure helpers that map award types to icons, names and income
 * currencies, decide which ad-dependent tasks are hidden or filtered out, and log task clicks
 * under the task-center usage path. The award helpers build a key by joining the award_type of
 * every award whose amount is positive, in list order. Both orderings of each pair map to the same
 * result, and any key that does not match falls to the three-currency value.
 */
package com.daltedex.smartdialer.commercial.task.helper

import com.daltedex.matrixbase.view.LoadingViewHelper
import com.daltedex.smartdialer.commercial.coupon.model.PrizeInfo
import com.daltedex.smartdialer.commercial.task.model.TaskBean
import com.game.matrix_moneyball.R
import com.tool.commercial.ads.BaseAdConstants
import com.tool.commercial.ads.taskvideo.NagaRewardVideoAdManager
import com.tool.commercial.ads.zhuitou.ZhuiTouManager
import com.tool.componentbase.Usager

object TaskHelper {
    const val VIDEO = "video"
    const val NORMAL = "normal"
    const val COINS = "coins"
    const val GOLD_INGOT = "gold_ingot"
    const val COUPON = "coupon_num"

    const val STATUS_CAN_GET = 1
    const val STATUS_GOT = 2
    const val STATUS_NONE = 0

    const val TASK_ID = "taskid"
    const val TASK_DAILY_SIGNIN = "task_daily_signin"
    const val TASK_AD_VIDEO_COINS = "task_ad_video_coins"
    const val TASK_AD_VIDEO_GOLD_INGOT = "task_ad_video_gold_ingot"
    const val TASK_FOLLOW_UP_INSTALL_TASK_CENTER = "task_follow_up_install_task_center"
    const val TASK_FOLLOW_UP_OPEN_TASK_CENTER = "task_follow_up_open_task_center"
    const val TASK_NAGA_VIDEO_TASK_CENTER = "task_naga_video_task_center"
    const val TASK_TOTAL_GET_STAR = "task_total_get_star"
    const val TASK_TOTAL_USE_PROP = "task_total_use_prop"

    fun isVideoType(type: String) = type == VIDEO

    fun isNormalType(type: String) = type == NORMAL

    fun isCoinAward(award: String) = award == COINS

    fun isIngotAward(award: String) = award == GOLD_INGOT

    /**
     * An unknown type falls back to the coin icon, just as getNameByType falls back to the coin
     * name.
     */
    fun getIconByType(type: String) = when (type) {
        COINS -> R.drawable.icon_many_coins
        GOLD_INGOT -> R.drawable.icon_ingots
        COUPON -> R.drawable.ic_coupon_big
        else -> R.drawable.icon_many_coins
    }

    fun getNameByType(type: String) = when (type) {
        COINS -> "金币"
        GOLD_INGOT -> "元宝"
        COUPON -> "现金券"
        else -> "金币"
    }

    /**
     * Example: coins 10 and gold_ingot 0 gives the key "coins" and the coin icon, and coupon_num 2
     * then coins 5 gives "coupon_numcoins" and the coin-coupon icon. A type that appears twice,
     * such as coins listed twice, does not match any case and falls to the three-currency icon.
     */
    fun getAwardDialogIcon(awards: List<PrizeInfo>): Int {
        if (awards.isEmpty()) {
            return R.drawable.icon_coin_ingot_coupon
        }
        val sb = StringBuilder()
        awards.forEach {
            if (it.award_num > 0) {
                sb.append(it.award_type)
            }
        }
        return when (sb.toString()) {
            COINS -> R.drawable.icon_many_coins
            GOLD_INGOT -> R.drawable.icon_ingots
            COUPON -> R.drawable.ic_coupon_big
            GOLD_INGOT + COINS -> R.drawable.icon_coin_ingot
            COINS + GOLD_INGOT -> R.drawable.icon_coin_ingot
            COINS + COUPON -> R.drawable.icon_coin_coupon
            COUPON + COINS -> R.drawable.icon_coin_coupon
            COUPON + GOLD_INGOT -> R.drawable.icon_ingot_coupon
            GOLD_INGOT + COUPON -> R.drawable.icon_ingot_coupon
            else -> R.drawable.icon_coin_ingot_coupon
        }
    }

    /**
     * Uses the same key scheme as getAwardDialogIcon. The difference is that an empty list yields
     * coins alone here, while that method returns the three-currency icon.
     */
    fun getAwardIncomingType(awards: List<PrizeInfo>): LoadingViewHelper.IncomeCurrency {
        if (awards.isEmpty()) {
            return LoadingViewHelper.IncomeCurrency.INCOME_COINS
        }
        val sb = StringBuilder()
        awards.forEach {
            if (it.award_num > 0) {
                sb.append(it.award_type)
            }
        }
        return when (sb.toString()) {
            COINS -> LoadingViewHelper.IncomeCurrency.INCOME_COINS
            GOLD_INGOT -> LoadingViewHelper.IncomeCurrency.INCOME_YUANBAO
            COUPON -> LoadingViewHelper.IncomeCurrency.INCOME_COUPON
            GOLD_INGOT + COINS -> LoadingViewHelper.IncomeCurrency.INCOME_COINS_YUANBAO
            COINS + GOLD_INGOT -> LoadingViewHelper.IncomeCurrency.INCOME_COINS_YUANBAO
            COINS + COUPON -> LoadingViewHelper.IncomeCurrency.INCOME_COINS_COUPON
            COUPON + COINS -> LoadingViewHelper.IncomeCurrency.INCOME_COINS_COUPON
            COUPON + GOLD_INGOT -> LoadingViewHelper.IncomeCurrency.INCOME_YUANBAO_COUPON
            GOLD_INGOT + COUPON -> LoadingViewHelper.IncomeCurrency.INCOME_YUANBAO_COUPON
            else -> LoadingViewHelper.IncomeCurrency.INCOME_COINS_YUANBAO_COUPON
        }
    }

    /**
     * Example: coins×100 and gold_ingot×3 gives "金币×100、元宝×3". Entries with a non-positive amount
     * are skipped, and the separator is added only between written entries.
     */
    fun getBigAwardDialogTitle(awards: List<PrizeInfo>): String {
        if (awards.isEmpty()) {
            return ""
        }
        val sb = StringBuilder()
        awards.forEach {
            if (it.award_num > 0) {
                if (sb.isNotEmpty()) {
                    sb.append("、")
                }
                sb.append(getNameByType(it.award_type)).append("×").append(it.award_num)
            }
        }
        return sb.toString()
    }

    /**
     * Returns true when a task must be hidden, based on current ad availability for the
     * task-center placements. Every other task id is never hidden.
     */
    fun needHide(taskId: String) = when (taskId) {
        TASK_NAGA_VIDEO_TASK_CENTER -> !NagaRewardVideoAdManager.canShowAd(BaseAdConstants.TU_TASKVIDEO_TASK_CENTER)

        // Shown only when the follow-up material is an install one (media type 0)
        TASK_FOLLOW_UP_INSTALL_TASK_CENTER -> ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_TASK_CENTER)?.mediaType != 0

        // Shown only when the follow-up material is an open one (media type above 0)
        TASK_FOLLOW_UP_OPEN_TASK_CENTER -> ZhuiTouManager.getZhuiTouMaterial(BaseAdConstants.TU_ZHUITOU_TASK_CENTER)?.mediaType ?: 0 <= 0

        else -> false
    }

    /**
     * Every event logged through this method is recorded under PATH_TASK_CENTER.
     */
    fun record(value: String, vararg pairs: Pair<String, Any?>) {
        Usager.record(UsageConstants.PATH_TASK_CENTER, value, *pairs)
    }

    /**
     * The two video tasks and sign-in are matched by exact id, while star and prop tasks are
     * matched by prefix and also log need_fights as "N". Any other id logs nothing.
     */
    fun recordTask(task: TaskBean) = with(task) {
        when {
            task.task_id == TASK_AD_VIDEO_COINS -> record(UsageConstants.VALUE_VIDEO_FOR_COIN_BTN_CLICK)
            task.task_id == TASK_AD_VIDEO_GOLD_INGOT -> record(UsageConstants.VALUE_VIDEO_FOR_INGOT_BTN_CLICK)
            task.task_id == TASK_DAILY_SIGNIN -> record(UsageConstants.VALUE_SIGN_IN_BTN_CLICK)
            task.task_id.startsWith(TASK_TOTAL_GET_STAR) -> record(UsageConstants.VALUE_STAR_TASK_REWARD_CLICK,
                    "N" to task.need_fights
            )
            task.task_id.startsWith(TASK_TOTAL_USE_PROP) -> record(UsageConstants.VALUE_PROP_TASK_REWARD_CLICK,
                    "N" to task.need_fights
            )
        }
    }

    /**
     * Returns false for the five ad-driven task ids (both video rewards, the naga video and both
     * follow-up tasks) and true for every other id.
     */
    fun filterTask(taskId: String) = when (taskId) {
        TASK_AD_VIDEO_COINS -> false
        TASK_AD_VIDEO_GOLD_INGOT -> false
        TASK_NAGA_VIDEO_TASK_CENTER -> false
        TASK_FOLLOW_UP_OPEN_TASK_CENTER -> false
        TASK_FOLLOW_UP_INSTALL_TASK_CENTER -> false
        else -> true
    }
}
