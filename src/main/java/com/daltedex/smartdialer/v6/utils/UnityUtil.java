/*
 * Sends Android-side events to the Unity scene by calling UnityMessageUtil.sendMessage. Every
 * message goes to the "GameMain" game object, and each method picks its own fixed Unity method
 * name. The payload is always a single string: JSON for an ad success, a decimal code for an ad
 * failure, caller text for capture and refresh, and an empty string for resume and logout.
 */
package com.daltedex.smartdialer.v6.utils;

import com.daltedex.base.tplog.TLog;
import com.google.gson.Gson;

public class UnityUtil {

    public static final String KEY_ACTION = "key_action";
    public static final String VALUE_ACTION = "value_action";
    public static final String OBJECT_ACTION = "object_action";
    private static final String GAME_OBJECT = "GameMain";
    private static final String METHOD_RESUME_GAME = "ResumeGame";
    private static final String METHOD_REWARD_COIN = "RewardCoin";
    public static final String ADCALLBACKPARAM_NATIVE = "0";
    public static final String ADCALLBACKPARAM_INCENTIVE = "1";
    public static final String ADCALLBACKPARAM_CHAPING = "2";
    public static final String ADCALLBACKPARAM_FULLSCREEN = "3";
    private static final String METHOD_AD_RESULT_SUCCESS = "AdResultSuccess_A2U";
    private static final String METHOD_AD_RESULT_FAILED = "AdResultFailed_A2U";
    private static final String METHOD_REFRESH_USER_DATA_A2U = "RefreshUserData_A2U";
    private static final String METHOD_LOGOUTRESULT_A2U = "LogoutResult_A2U";
    private static final String METHOD_CAPTURE_SCREEN = "CaptureScreen_A2U";
    private static final String METHOD_NOTIFY_TOKEN_UPDATE = "TokenUpdate_A2U";

    public static void sendAdSuccess(AdCallbackParam adCallbackParam) {
        // Gson serializes the whole callback object to JSON. That JSON is logged and then used
        // unchanged as the Unity message payload.
        String str = new Gson().toJson(adCallbackParam);
        TLog.i(UnityUtil.class, "param = [%s]", str);
        UnityMessageUtil.sendMessage(GAME_OBJECT, METHOD_AD_RESULT_SUCCESS, str);
    }

    public static void sendAdFailed(int errorCode) {
        // The error code travels as decimal text; for example, -3 is sent as "-3".
        String str = String.valueOf(errorCode);
        UnityMessageUtil.sendMessage(GAME_OBJECT, METHOD_AD_RESULT_FAILED, str);
    }

    public static void resumeGame() {
        // Resume and logout carry an empty payload because the Unity method name alone identifies
        // the event.
        UnityMessageUtil.sendMessage(GAME_OBJECT, METHOD_RESUME_GAME, "");
    }

    public static void sendCaptureScreen(String str) {
        UnityMessageUtil.sendMessage(GAME_OBJECT, METHOD_CAPTURE_SCREEN, str);
    }

    public static void notifyUnityRefresh(String eventParam) {
        UnityMessageUtil.sendMessage(GAME_OBJECT, METHOD_REFRESH_USER_DATA_A2U, eventParam);
    }

    public static void onLogoutSuccess() {
        UnityMessageUtil.sendMessage(GAME_OBJECT, METHOD_LOGOUTRESULT_A2U, "");
    }

    public static void notifyTokenUpdate(String token) {
    }
}
