package com.daltedex.smartdialer.commercial.coupon.model

import java.io.Serializable

/**
 * Holds one count; Serializable like the CouponTask that carries it.
 */
data class DoubleAward(
        var task_coupon_num: Int
) : Serializable
