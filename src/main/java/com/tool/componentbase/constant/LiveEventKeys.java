/*
 * Holds the string keys of app-wide events. Each value equals its field name, so posters and
 * observers must use these same constants for the names to match.
 */
package com.tool.componentbase.constant;

public class LiveEventKeys {
    public static final String EVENT_TASK_VIDEO_FETCH_SUCCESS = "EVENT_TASK_VIDEO_FETCH_SUCCESS";
    public static final String EVENT_TASK_VIDEO_ONCLOSE = "EVENT_TASK_VIDEO_ONCLOSE";
    public static final String EVENT_TASK_VIDEO_ONREWARD = "EVENT_TASK_VIDEO_ONREWARD";
    public static final String EVENT_SPLASH_FINISHED = "EVENT_SPLASH_FINISHED";
    public static final String EVENT_LOGIN = "EVENT_LOGIN";
}
