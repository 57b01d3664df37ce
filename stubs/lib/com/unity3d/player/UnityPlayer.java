// Stand-in for the Unity engine's player (com.unity3d.player), for builds and tests here; not the engine's code.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The engine hands UnitySendMessage(gameObject, method, message) to the game's scripts. Here the
 * game is not running: each message is kept in {@link #MESSAGES}, in the order sent, as
 * {gameObject, method, message}, where a caller can read it.
 */
public class UnityPlayer {
    public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        MESSAGES.add(new String[]{gameObject, methodName, message});
    }
}
