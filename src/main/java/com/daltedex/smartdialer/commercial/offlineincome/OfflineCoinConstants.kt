/*
 * Holds the string keys passed to StatRec.record for the offline coin flow. There is one path
 * value, plus event names for showing, closing and button clicks on the offline coin dialog and on
 * its reward dialog.
 */
package com.daltedex.smartdialer.commercial.offlineincome

/**
 * These are compile-time constants that callers inline, so renaming a value changes what gets
 * logged.
 */
object OfflineCoinConstants {
    // <editor-fold defaultstate="collapsed" desc="日志pathLevel1">
    const val PATH_PINBALL_OFFLINE = "path_pinball_offline"
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="日志pathLevel2">
    const val OFFLINE_COIN_DIALOG_SHOW = "offline_coin_dialog_show"
    const val OFFLINE_COIN_DIALOG_CLOSE_BTN_CLICK = "offline_coin_dialog_close_btn_click"
    const val OFFLINE_COIN_DIALOG_DOUBLE_BTN_CLICK = "offline_coin_dialog_double_btn_click"
    const val OFFLINE_COIN_REWARD_DIALOG_SHOW = "offline_coin_reward_dialog_show"
    const val OFFLINE_COIN_REWARD_DIALOG_CLOSE_BTN_CLICK = "offline_coin_reward_dialog_close_btn_click"
    const val OFFLINE_COIN_REWARD_DIALOG_MORE_BTN_CLICK = "offline_coin_reward_dialog_more_btn_click"

    // </editor-fold>

}
