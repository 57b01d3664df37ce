// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobads.component;

import android.content.Context;
import android.widget.TextView;

import com.baidu.mobad.feeds.XAdNativeResponse;

/**
 * The video view of a feed ad: a plain TextView with the ad's title. It keeps its play state
 * (play, pause, resume, stop) and settings; there is no video to decode.
 */
public class FeedPortraitVideoView extends TextView {
    private XAdNativeResponse adData;
    private boolean playing;
    private boolean mute;
    private boolean showProgress;

    public FeedPortraitVideoView(Context context) {
        super(context);
    }

    public void setAdData(XAdNativeResponse adData) {
        this.adData = adData;
        setText(adData == null ? null : adData.getTitle());
    }

    public void play() {
        playing = adData != null;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = adData != null;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setVideoMute(boolean mute) {
        this.mute = mute;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }
}
