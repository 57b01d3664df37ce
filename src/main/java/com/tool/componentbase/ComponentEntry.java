/*
 * Keeps one process-wide ComponentAdapter that components reach through static calls. init stores
 * the adapter and a new instance. getAdapter returns the stored adapter, or before init it creates
 * and keeps a no-op one that a later init replaces.
 */
package com.tool.componentbase;

import android.app.Activity;
import android.content.Context;

/**
 * 对外接口类，负责组件的初始化等
 */
public class ComponentEntry {
    private static ComponentEntry sInstance;

    private static ComponentAdapter sAdapterInst;

    private ComponentEntry() {
    }

    /**
     * Each call replaces both the adapter and the instance, so the last caller wins.
     */
    public static ComponentEntry init(ComponentAdapter adapter) {
        sAdapterInst = adapter;
        sInstance = new ComponentEntry();
        return sInstance;
    }

    public static ComponentAdapter getAdapter() {
        // 未初始化时提供一个空实现
        if (sAdapterInst == null) {
            // The fallback returns a null context, returns an empty string for every key while
            // ignoring defaultValue, and drops reward events.
            sAdapterInst = new ComponentAdapter() {
                @Override
                public Context getAppContext() {
                    return null;
                }

                @Override
                public String getEzValue(String key, String defaultValue) {
                    return "";
                }

                @Override
                public void onVideoAdReward(Activity activity, boolean succeed, String source) {

                }

            };
        }
        return sAdapterInst;
    }


}
