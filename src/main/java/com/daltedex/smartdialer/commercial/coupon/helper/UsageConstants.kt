/*
 * Collects string keys for coupon center usage reporting: one path constant plus values for screen
 * shows, closes and button clicks.
 */
package com.daltedex.smartdialer.commercial.coupon.helper

object UsageConstants {

    /**
     * coupon center usage constants
     */
    const val PATH_COUPON_CENTER = "path_pinball_getcoupon"
    const val VALUE_COUPON_CENTER_SHOW = "coupon_center_show"
    const val VALUE_COUPON_CENTER_CLOSE = "coupon_center_close"
    const val VALUE_COUPON_RECORD_CLICK = "coupon_record_click"
    /**
     * Reward clicks get separate values per task kind, and the video and fight values line up with
     * the type names that CouponHelper checks.
     */
    const val VALUE_VIDEO_TASK_REWARD_CLICK = "video_task_reward_click"
    const val VALUE_FIGHT_TASK_REWARD_CLICK = "fight_task_reward_click"
    const val VALUE_ZHUITOU_TASK_REWARD_CLICK = "zhuitou_task_reward_click"
    const val VALUE_TASK_VIDEO_REWARD_CLICK = "task_video_reward_click"
    const val VALUE_CUSTOM_GET_CLICK = "custom_get_btn_click"
    const val VALUE_REWARD_DIALOG_SHOW = "reward_dialog_show"
    const val VALUE_GIVE_UP_CLICK = "big_give_up_click"
    const val VALUE_BIG_CLOSE_CLICK = "big_close_click"
    const val VALUE_BIG_CLICK = "big_btn_click"
}
