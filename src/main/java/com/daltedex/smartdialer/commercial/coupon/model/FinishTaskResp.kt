/*
 * Result of finishing a task: daily_limit and daily_current counts, a PrizeInfo list and an
 * is_success flag.
 */
package com.daltedex.smartdialer.commercial.coupon.model

import java.io.Serializable

data class FinishTaskResp(
        var task_id: String,
        var daily_limit: Int,
        var daily_current: Int,
        var award_info: List<PrizeInfo>,
        var is_success: Boolean
) : Serializable
