package com.daltedex.smartdialer.v6.unityinterface

/**
 * Codes are grouped by hundreds: 1xx settings pages, 2xx H5 pages, 3xx list pages. Keep each new
 * code in its block and distinct from all others.
 */
object TargetPage {
    //设置
    /**********************************  主页面  ************************************/
    const val SETTINGS_HOME = 101 //主页
    const val SETTINGS_PUSH = 102 //推送设置
    const val SETTINGS_LOGOUT = 103 //账号注销
    const val SETTINGS_REVOKE = 104 //权限撤回
    const val SETTINGS_ABOUT = 105 //关于我们
    const val SETTINGS_COMPLAINT_FEEDBACK = 106 //投诉反馈
    /**********************************  主页面  ************************************/

    /**********************************  H5  ************************************/
    const val HTML_PRIVACY = 201 //隐私协议
    const val HTML_UA = 202 //软件协议
    const val HTML_REDEEM = 203 //兑换
    const val HTML_ACTIVITY = 204 //活动中心
    const val HTML_REDEEM_LOG = 205 //兑换记录
    /**********************************  H5  ************************************/

    //小程序选择界面
    /**********************************  列表页  ************************************/
    const val COUPON_CENTER = 301 //金币兑换
    const val TASK_CENTER = 302 //新手任务
    const val PIGGY_BANK = 303//金币存钱罐
    /**********************************  列表页  ************************************/

}
