package com.daltedex.smartdialer.commercial.coupon.model

/**
 * Holds one count; unlike the other models here, it is not Serializable.
 */
data class DoubleAward(
        var task_coupon_num: Int
)
