package com.eldedor.android.mediation.impl;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.ISSPMedia;

/**
 * A native ad: its texts and images go into the app's own layout, which the platform then
 * takes over through registerView and wrapMaterialView.
 */
public abstract class EmbeddedMaterialImpl extends MaterialImpl implements IEmbeddedMaterial {

    /**
     * Hears the download of the advertised app, for platforms that report it.
     */
    public AppDownloadListener appDownloadListener;

    public abstract String getActionTitle();

    @Override
    public abstract String getBannerUrl();

    @Override
    public abstract String getDescription();

    @Override
    public abstract String getIconUrl();

    @Override
    public abstract String getTitle();

    public String getBrand() {
        return null;
    }

    /**
     * 1 landscape, 2 portrait, 0 unknown.
     */
    public int getImageOrientation() {
        return 0;
    }

    @Override
    public int getMediaType() {
        return 0;
    }

    /**
     * A media view (video or image group) to show in place of the banner, or null to show the
     * banner image.
     */
    public ISSPMedia getMedia(Context context, boolean preferVideo) {
        return null;
    }

    /**
     * Whether the ad advertises an app to install.
     */
    public boolean isAppType() {
        return false;
    }

    /**
     * Runs the ad's action (landing page or download) as a click on the given view would. False
     * when the platform has no such call.
     */
    @Override
    public boolean callToAction(View view) {
        return false;
    }

    /**
     * The app shows the ad's parts in the given view.
     */
    @Override
    public void onImpressionForCallToAction(View view) {
        onSSPShown();
    }

    /**
     * Makes the view react to clicks on this ad; false when the platform registers views
     * otherwise.
     */
    public boolean registerView(Context context, View view) {
        return false;
    }

    public void unRegisterView() {
    }

    /**
     * Hands the laid-out ad to the platform, and returns the view to put on screen.
     */
    public View wrapMaterialView(View materialView, View titleView, View iconView, View mediaView,
                                 View descriptionView, View callToActionView) {
        return materialView;
    }

    /**
     * Puts the platform's own ad logo into the view.
     */
    public void setUpExtraLogo(ImageView imageView) {
    }

    public void pauseVideo() {
    }

    public void resumeVideo() {
    }

    public void setVideoMute(boolean mute) {
    }

    public boolean supportVideoMute() {
        return false;
    }

    public interface AppDownloadListener {
        void onDownloadActive(int percent);

        void onDownloadFinished();

        void onDownloadFailed();

        void onIdle();

        void onInstalled();
    }
}
