/*
 * Pairs a coupon count with the task list, and is Serializable.
 */
package com.daltedex.smartdialer.commercial.coupon.model

import java.io.Serializable

data class CouponTaskList(
        var coupon_num: Int,
        var tasks: List<CouponTask>
) : Serializable
