/*
 * Passes a target object name, method name and string payload straight through to
 * UnityPlayer.UnitySendMessage.
 */
package com.daltedex.smartdialer.v6.utils;

import com.unity3d.player.UnityPlayer;

public class UnityMessageUtil {
    public static void sendMessage(String target, String method, String msg) {
        UnityPlayer.UnitySendMessage(target, method, msg);
    }
}
