/*
 * Holds a single coupon_num count and is Serializable, like the other request and response types.
 */
package com.daltedex.smartdialer.commercial.coupon.model

import java.io.Serializable

data class TaskAwardResp(
        var coupon_num: Int
) : Serializable
