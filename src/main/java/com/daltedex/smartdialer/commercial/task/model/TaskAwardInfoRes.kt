/*
 * Serializable award result with three nullable counts: coupon_num, coins and gold_ingot.
 */
package com.daltedex.smartdialer.commercial.task.model

import java.io.Serializable

data class TaskAwardInfoRes(var coupon_num: Int?,
                            var coins: Int?,
                            var gold_ingot: Int?) : Serializable
