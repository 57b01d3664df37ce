package com.daltedex.smartdialer.commercial.coupon.model

import java.io.Serializable

/**
 * @param task_id                 : string, 任务id
 * @param title                   : string, 任务名称
 * @param tips                    : string, 任务提示
 * @param icon                    : string, 任务图标
 * @param daily_limit             : integer, 任务单日上限
 * @param daily_current           : integer, 任务当日已完成次数
 * @status : integer, 任务状态 0  未完成, 1可领取, 2 已领取
 * @highlight : integer, 任务是否引导
 * @incentive_type : string, 奖励类型
 * @task_coupon_num : integer, 单任务完成后获得的奖励数量
 */
data class CouponTask(
        var title: String,
        var tips: String,
        var task_id: String,
        var status: Int,
        var icon: String,
        var daily_limit: Int,
        var daily_current: Int,
        var incentive_type: String,
        var double_award: DoubleAward,
        var left_seconds: Long?,
        var task_coupon_num: Int,
        var highlight: Int,
        var process: Int
) : Serializable
