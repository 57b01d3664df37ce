/*
 * Holds task status codes and classifies a task type string by exact, case-sensitive comparison
 * against two fixed type names.
 */
package com.daltedex.smartdialer.commercial.coupon.helper

object CouponHelper {

    const val STATUS_NONE = 0
    const val STATUS_CAN_GET = 1
    const val STATUS_GOT = 2

    private const val PASS_THROUGH = "fight"
    private const val WATCH_VIDEO_TASK = "video"

    fun isVideoTask(type: String): Boolean {
        return type == WATCH_VIDEO_TASK
    }

    fun isPassTask(type: String): Boolean {
        return type == PASS_THROUGH
    }
}
