/*
 * Holds the two action strings that signal opening and closing a video ad.
 */
package com.tool.componentbase.constant;

public class Constants {
    public static final String ACTION_OPEN_VIDEO_AD = "com.daltedex.music.player.open.ad.video";
    public static final String ACTION_CLOSE_VIDEO_AD = "com.daltedex.music.player.close.ad.video";

}
