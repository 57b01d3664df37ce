/*
 * Request to finish a task: a task id and an integer is_double; other fields default to null,
 * except tag (empty) and award_num (zero).
 */
package com.daltedex.smartdialer.commercial.coupon.model

import java.io.Serializable

data class FinishTaskReq(
        var task_id: String,
        var is_double: Int,
        var source: String? = null,
        var tu: Int? = null,
        var en_params: Int? = null,
        var tag: String? = "",
        var award_num: Int? = 0
) : Serializable
