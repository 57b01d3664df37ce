/*
 * Tracks when the user last left and whether today's offline reward was claimed, keeping both in
 * PrefUtil preferences, and uses them to open the offline coin screen. showOfflineDialog compares
 * lastLeftTime with the current time through DateUtil.outSameDay. When that call returns true, it
 * logs the show event and starts OfflineCoinActivity with the amount from getCoin. getCoin turns
 * the minutes elapsed since lastLeftTime into the coin count. While no time is stored,
 * lastLeftTime reads 0.
 */
package com.daltedex.smartdialer.commercial.offlineincome.helper

import android.content.Context

import com.daltedex.base.tplog.TLog
import com.daltedex.dialer.base.pref.PrefUtil
import com.daltedex.smartdialer.commercial.offlineincome.OfflineCoinConstants.OFFLINE_COIN_DIALOG_SHOW
import com.daltedex.smartdialer.commercial.offlineincome.OfflineCoinConstants.PATH_PINBALL_OFFLINE
import com.daltedex.smartdialer.commercial.offlineincome.view.OfflineCoinActivity
import com.daltedex.smartdialer.utils.DateAndTimeUtil
import com.tool.componentbase.StatRec
import com.tool.componentbase.utils.DateUtil

/**
 * 离线金币
 */
object OfflineCoinHelper {

    var OFFLINE_BTNLOG_SOURCE = "task_offline_earn"
        private set
    private const val KEY_LAST_LEFT_TIME = "key_last_left_time"
    private const val KEY_RECORD_OFFLINE_REWARD_TIME = "key_record_offline_reward_time"

    var lastLeftTime: Long
        get() = PrefUtil.getKeyLong(KEY_LAST_LEFT_TIME, 0)
        set(value) {
            // The setter writes only when the new value is later than the stored one, so the
            // stored time never moves back. For example, with 5000 stored, setting 3000 is
            // ignored.
            if (lastLeftTime < value) {
                PrefUtil.setKey(KEY_LAST_LEFT_TIME, value)
            }
        }

    /**
     * 记录下当日领取离线奖励过
     */
    fun recordReward() {
        // The key is the constant plus today's date string, so each day has its own flag, and a
        // new day reads false until recordReward runs.
        var key = KEY_RECORD_OFFLINE_REWARD_TIME + DateAndTimeUtil.getDate(System.currentTimeMillis())
        PrefUtil.setKey(key, true)
    }

    /**
     * 今天是否已经领取过奖励
     */
    fun todayIsRewarded(): Boolean {
        var key = KEY_RECORD_OFFLINE_REWARD_TIME + DateAndTimeUtil.getDate(System.currentTimeMillis())
        return PrefUtil.getKeyBoolean(key, false)
    }

    // 展示离线弹框
    fun showOfflineDialog(context: Context) {
        var now = System.currentTimeMillis()
        TLog.i("offline", "showOfflineDialog")
        var flag = DateUtil.outSameDay(lastLeftTime, now)
        if (flag) {
            StatRec.record(PATH_PINBALL_OFFLINE, OFFLINE_COIN_DIALOG_SHOW)
            OfflineCoinActivity.start(context, getCoin(System.currentTimeMillis()))
        }
    }

    /**
     * 获取离线领取金币数量
     */
    fun getCoin(endTime: Long): String {
        // Integer division drops partial minutes, and the result is capped at 1440. For example,
        // 90,000 ms gives 1, and two days gives 2880, which is cut to 1440. With lastLeftTime at
        // 0, the cap gives 1440.
        var diff = endTime - lastLeftTime
        var min = diff / 1000 / 60
        if (min > 60 * 24) {
            min = 60 * 24
        }

        TLog.i("offline", "金币数：" + min.toString())

        return min.toString()
    }

}
