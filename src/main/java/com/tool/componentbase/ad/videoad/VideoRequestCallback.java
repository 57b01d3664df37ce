/*
 * Base callback for VideoAdAdapter whose hooks only log by default, except onVideoNotReady, which
 * shows a NotReadyDialog; subclasses override what they need.
 */
package com.tool.componentbase.ad.videoad;

import android.content.Context;

import com.daltedex.base.tplog.TLog;

public abstract class VideoRequestCallback {

    public void onAdShow() {
        TLog.i(VideoRequestCallback.class, "onAdShow ");
    }

    public void onReward(int originEcpm) {
        TLog.i(VideoRequestCallback.class, "onReward eCPM = [%s]", originEcpm);
    }

    public void onAdSkipped() {
        TLog.i(VideoRequestCallback.class, "onAdSkipped ");
    }

    public void onAdError() {
        TLog.i(VideoRequestCallback.class, "onAdError ");
    }

    /**
     * VideoAdAdapter calls this when the ad finishes without having shown while ads are enabled.
     */
    public void onVideoNotReady(Context context) {
        new NotReadyDialog(context).show();
    }
}
