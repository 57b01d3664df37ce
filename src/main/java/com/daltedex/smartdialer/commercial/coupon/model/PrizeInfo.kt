/*
 * Pairs an award_type string with an award_num count; FinishTaskResp holds a list of these.
 */
package com.daltedex.smartdialer.commercial.coupon.model

import java.io.Serializable

data class PrizeInfo(
        var award_type: String,
        var award_num: Int
) : Serializable
