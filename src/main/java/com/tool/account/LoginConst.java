/*
 * Holds the login module's shared constants: login and title type codes, navigation path names,
 * result codes, preference keys, statistics event names, intent extras and broadcast actions. The
 * IntDef annotations limit annotated int parameters to the listed title types and result codes at
 * compile time and have source retention only. getCountDownInSec is the one method. It runs a
 * ten-minute countdown anchored at a timestamp saved in preferences on first use.
 */
package com.tool.account;

import androidx.annotation.IntDef;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 登录模块相关常量
 */

public final class LoginConst {
    /**
     * Same value as Activator.TAG, so both classes log under one tag.
     */
    public static final String TAG = "##LOGIN";

    public static final int LOGIN_TYPE_PHONE = 1; //手机登录
    public static final int LOGIN_TYPE_WEIXIN = 2; //微信登录
    public static final int LOGIN_TYPE_DISABLE_BACK = 5;

    public static final int LOGIN_TITLE_TYPE_NORMAL = 1;
    public static final int LOGIN_TITLE_TYPE_VOIP = 2;

    public static final int LOGIN_TITLE_TYPE_FUNCTION = 3;

    public static final int LOGIN_TITLE_TYPE_NETWORK_VOIP = 4;

    public static final String PATH_LOGIN = "path_chuangjianghu_homepage";
    public static final String PATH_LOGOUT = "path_logout";
    public static final String PATH_LOGIN_NUMBER_FILL = "path_login_number_fill";
    public static final String PATH_ENCRYPT_LOGIN = "path_encrypt_login";

    // 登录页面标题类型
    @IntDef({LOGIN_TITLE_TYPE_NORMAL, LOGIN_TITLE_TYPE_VOIP, LOGIN_TITLE_TYPE_FUNCTION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginTitleType {
    }

    /* 登录结果码 */
    public static final int RESULT_CODE_INIT = 0;
    public static final int RESULT_CODE_OK = 2000;
    public static final int RESULT_CODE_NETWORK_ERROR = 10000;
    public static final int RESULT_CODE_SERVER_ERROR = 5001;
    public static final int RESULT_CODE_TOKEN_INVALID = 4003;
    public static final int RESULT_CODE_OTHER_ERROR = 3001;
    public static final int RESULT_CODE_AUTH_VERIFICATION_EXPIRED = 4101;
    public static final int RESULT_CODE_PHONE_FORMAT_ERROR = 4102;
    public static final int RESULT_CODE_AUTH_AUTHORIZE_FAIL = 4104;

    /**
     * Lists all nine result codes, including RESULT_CODE_INIT, as the values accepted wherever
     * LoginResultCode is applied.
     */
    @IntDef({RESULT_CODE_INIT, RESULT_CODE_OK, RESULT_CODE_NETWORK_ERROR, RESULT_CODE_SERVER_ERROR,
            RESULT_CODE_TOKEN_INVALID, RESULT_CODE_OTHER_ERROR, RESULT_CODE_AUTH_VERIFICATION_EXPIRED,
            RESULT_CODE_PHONE_FORMAT_ERROR, RESULT_CODE_AUTH_AUTHORIZE_FAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginResultCode {
    }

    // Utils
    public static final String EMPTY_STR = "";

    // Preference keys
    public static final String CENTER_LOGOUT_NUMBER = "center_logout_number";
    public static final String LOGIN_AUTO_PHONE = "auto_phone";
    public static final String VOICE_VALIDATION_TIMESTAMP = "voice_validation_timestamp";
    public static final String NUMBER_AUTO_FILL = "number_auto_fill";
    public static final String LOGOUT_FAILURE_TOKEN = "logout_failure_token";
    public static final String LOGOUT_FAILURE_CODE = "logout_failure_code";
    public static final String LOGOUT_IS_KICKOFF = "is_kickoff";

    public static final String LOGIN_FROM = "login_from";
    public static final String LOGIN_FROM_LANDING_PAGE = "start_guide";

    /**
     * Returns the seconds left of a 600-second countdown whose start is saved under
     * giving_red_envelopes_time the first time this runs.
     */
    public static long getCountDownInSec() {
        long countDownInSec = 600;
        // The first call only saves the current time and reports the full 600 seconds.
        if (!PrefUtil.containsKey("giving_red_envelopes_time")) {
            PrefUtil.setKey("giving_red_envelopes_time", System.currentTimeMillis());
        } else {
            long startCountDownTime = PrefUtil.getKeyLong("giving_red_envelopes_time", System.currentTimeMillis());
            long startToNow = System.currentTimeMillis() - startCountDownTime;
            // Whole elapsed seconds are subtracted. Example: 125,500 ms since the start gives 600
            // - 125 = 475. A saved start at or after the current time gives 600, and after ten
            // minutes the result goes negative, so 700 s elapsed gives -100.
            if (startToNow > 0) {
                countDownInSec = 600 - startToNow / 1000;
            }
        }
        return countDownInSec;
    }

    // 支持的登录类型字符串
    public static final String LOGIN_TYPE_PHONE_STR = "phone";
    public static final String LOGIN_TYPE_WEIXIN_STR = "weixin";
    public static final String LOGIN_TYPE_OTHER_STR = "other";

    // Events
    public static final String LOGIN_INPUT_PHONE = "input_phone";
    public static final String LOGIN_INPUT_AUTHCODE = "input_authcode";
    public static final String LOGIN_GET_AUTHCODE = "get_authcode";
    public static final String LOGIN_GET_VOICE_AUTHCODE = "get_voice_authcode";
    public static final String LOGIN_SUBMIT = "submit";
    public static final String LOGIN_RESULT = "result";

    public static final String ENTER_LOGIN_PAGE = "enter_login_page";

    public static final String ENCRYPT_LOGIN_SUCCESS = "encrypt_login_success";
    public static final String ENCRYPT_LOGIN_HTTPS_FAILED = "encrypt_login_https_failed";

    public static final String LOGIN_GET_AUTHCODE_RESULT = "get_authcode_result";
    public static final String LOGIN_GET_VOICE_AUTHCODE_RESULT = "get_voice_authcode_result";

    // Intent data keys
    public static final String EXTRA_PHONE = "phone";
    public static final String STAT_LOGIN_FROM = "from";

    public static final String LOGIN_TYPE = "login_type";
    public static final String LOGIN_TITLE_TYPE = "login_title_type";

    // Normal value

    public static final String NORMAL = "NORMAL";

    // Intent action
    public static final String INTENT_ACTION_LOGIN = "com.tool.account.login";
    public static final String INTENT_ACTION_LOGOUT = "com.tool.account.logout";
    /**
     * Activator sends this action to AccountChangeReceiver after accepting a token.
     */
    public static final String INTENT_ACTION_ACTIVATE = "com.tool.account.activate";

    public static final String LOGIN_BACK_DIALOG_CONTINUE = "dialog_continue";
    public static final String LOGIN_BACK_DIALOG_CANCEL = "dialog_cancel";
    public static final String LOGIN_BACK_DIALOG_EXIT = "dialog_exit";

    public static final String CUSTOM_EVENT_LOGIN = "event_android_login";

    public static final String EVENT_DISABLE_QIEPING_AD = "event_disable_qieping_ad";
}
