package com.tool.componentbase;

import android.app.Activity;
import android.content.Context;

/**
 * What the components ask of the host app (see ComponentEntry).
 */
public interface ComponentAdapter {
    Context getAppContext();

    String getEzValue(String key, String defaultValue);

    /**
     * A rewarded video granted its reward (VideoAdAdapter passes whether the ad was clicked).
     */
    void onVideoAdReward(Activity activity, boolean succeed, String source);
}
