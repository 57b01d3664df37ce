/*
 * Collects the usage-logging keys for the reward task center and the piggy bank. There are two
 * path constants, plus event values that are recorded under a path.
 */
package com.daltedex.smartdialer.commercial.task.helper

object UsageConstants {
    const val PATH_TASK_CENTER = "path_pinball_rewardtask"
    const val PATH_PINBALL_SAVE = "path_pinball_save"

    /**
     * Events for opening and closing the task list page.
     */
    const val VALUE_TASK_LIST_PAGE_SHOW = "task_list_page_show"
    const val VALUE_TASK_LIST_PAGE_CLOSE = "task_list_page_close"
    /**
     * Button-click events. The star and prop reward clicks are logged by TaskHelper.recordTask
     * together with need_fights as "N".
     */
    const val VALUE_VIDEO_FOR_COIN_BTN_CLICK = "video_for_coin_btn_click"
    const val VALUE_VIDEO_FOR_INGOT_BTN_CLICK = "video_for_ingot_btn_click"
    const val VALUE_SIGN_IN_BTN_CLICK = "sign_in_btn_click"
    const val VALUE_PROP_TASK_REWARD_CLICK = "prop_task_reward_click"
    const val VALUE_STAR_TASK_REWARD_CLICK = "star_task_reward_click"
    const val VALUE_TASK_VIDEO_REWARD_CLICK = "task_video_reward_click"
    const val VALUE_SZHUITOU_TASK_REWARD_CLICK = "zhuitou_task_reward_click"

    /**
     * Events for the receive dialog being shown and for each of its three buttons.
     */
    const val VALUE_RECEIVE_DIALOG_SHOW = "receive_dialog_show"
    const val VALUE_RECEIVE_DIALOG_RECEIVE_BTN_CLICK = "receive_dialog_receive_btn_click"
    const val VALUE_RECEIVE_DIALOG_CONTINUE_BTN_CLICK = "receive_dialog_continue_btn_click"
    const val VALUE_RECEIVE_DIALOG_CLOSE_BTN_CLICK = "receive_dialog_close_btn_click"

    /**
     * Events for the big-award dialog being shown and for its two receive buttons.
     */
    const val VALUE_BIG_AWARD_DIALOG_SHOW = "big_award_dialog_show"
    const val VALUE_BIG_AWARD_DIALOG_RECEIVE_CLICK = "big_award_dialog_receive_click"
    const val VALUE_BIG_AWARD_DIALOG_RECEIVE_MORE_CLICK = "big_award_dialog_receive_more_click"

    /**
     * Piggy-bank events: the screen being shown, the disabled and receive buttons being shown, the
     * receive and close clicks, and the receive dialog.
     */
    const val VALUE_PIGGY_BANK_SHOW = "piggy_bank_show"
    const val VALUE_PIGGY_BANK_DISABLE_BTN_SHOW = "piggy_bank_disable_btn_show"
    const val VALUE_PIGGY_BANK_RECEIVE_BTN_CLICK = "piggy_bank_receive_btn_click"
    const val VALUE_PIGGY_BANK_RECEIVE_DIALOG_SHOW = "piggy_bank_receive_dialog_show"
    const val VALUE_PIGGY_BANK_RECEIVE_BTN_SHOW = "piggy_bank_receive_btn_show"
    const val VALUE_PIGGY_BANK_CLOSE_BTN_CLICK = "piggy_bank_close_btn_click"
}
