/*
 * Adapts a Baidu feed NativeResponse to the mediation layer's embedded-material interface. Getters
 * read from nativeResponse and return null or 0 once destroy has cleared it. wrapMaterialView
 * records the impression and wraps the caller's view in a FrameLayout with two logo images in the
 * bottom-start corner. If that view contains the video view made by getMedia, wrapMaterialView
 * also starts the video. registerView attaches a NativeClickListener that forwards clicks, and
 * destroy detaches the logos, stops the video and drops the response.
 */
package com.eldedor.android.mediation.impl.bd;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.component.FeedPortraitVideoView;
import com.eldedor.android.mediation.api.ISSPMedia;
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;

import java.lang.ref.WeakReference;
import java.util.List;

class BaiduNativeMaterial extends EmbeddedMaterialImpl {
    BaiduNativeMaterial(Context context, NativeResponse nativeResponse) {
        this.nativeResponse = nativeResponse;
        // The action label depends on whether the ad downloads an app. mediaType is 1 for a video
        // response and 0 otherwise, and it is fixed at construction.
        if (nativeResponse.isDownloadApp()) {
            actionTitle = context.getString(R.string.install);
        } else {
            actionTitle = context.getString(R.string.open_connection);
        }
        mediaType = (this.nativeResponse.getMaterialType() == NativeResponse.MaterialType.VIDEO ? 1 : 0);
    }

    @Override
    public boolean callToAction(View view) {
        if (nativeResponse == null) {
            return false;
        }
        nativeResponse.handleClick(view);
        return true;
    }

    @Override
    public void destroy() {
        // The logos are held weakly, so nothing is removed if they were already collected or have
        // no ViewGroup parent.
        if (baiduLogoView != null) {
            ImageView logoView = baiduLogoView.get();
            if (logoView != null && logoView.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) logoView.getParent();
                viewGroup.removeView(logoView);
            }
        }

        if (adLogoView != null) {
            ImageView logoView = adLogoView.get();
            if (logoView != null && logoView.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) logoView.getParent();
                viewGroup.removeView(logoView);
            }
        }

        // Stopping and clearing the video makes supportVideoMute return false and turns pause,
        // resume and mute into no-ops.
        if (videoView != null) {
            videoView.stop();
            videoView = null;
        }

        nativeResponse = null;
    }

    @Override
    public String getActionTitle() {
        if (nativeResponse == null) {
            return null;
        }
        return actionTitle;
    }

    @Override
    public String getBannerUrl() {
        if (nativeResponse == null) {
            return null;
        }

        // Fallback for a null or empty main image URL. For example, a multi-picture list [icon, a,
        // b] whose first entry equals the icon URL returns a, while a list [icon] returns icon
        // because no other picture exists. A null or empty list returns the original URL.
        String imageUrl = nativeResponse.getImageUrl();
        if (imageUrl == null || "".equals(imageUrl)) {
            List<String> mutipics = nativeResponse.getMultiPicUrls();
            if (mutipics != null && mutipics.size() > 0) {
                // Prefer the first picture that is not the icon, else fall back to the first one
                imageUrl = mutipics.get(0);
                String iconUrl = nativeResponse.getIconUrl();
                for (String s : mutipics) {
                    if (!s.equals(iconUrl)) {
                        return s;
                    }
                }
            }
        }
        return imageUrl;
    }

    @Override
    public String getBrand() {
        return nativeResponse != null ? nativeResponse.getBrandName() : null;
    }

    @Override
    public String getDescription() {
        if (nativeResponse == null) {
            return null;
        }
        return nativeResponse.getDesc();
    }

    @Override
    public double getEcpm() {
        if (nativeResponse != null) {
            // The ECPM level string is divided by 100, so "250" gives 2.5. An empty or unparsable
            // string gives 0.
            String ecpmStr = nativeResponse.getECPMLevel();
            if (!TextUtils.isEmpty(ecpmStr)) {
                double ecpm = 0;
                try {
                    ecpm = Double.parseDouble(ecpmStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return 0;
                }
                return ecpm / 100;
            }
        }
        return 0;
    }

    @Override
    public String getIconUrl() {
        if (nativeResponse == null) {
            return null;
        }
        return nativeResponse.getIconUrl();
    }

    @Override
    public int getImageOrientation() {
        if (nativeResponse == null) {
            return 0;
        }

        int imgWidth = nativeResponse.getMainPicWidth();
        int imgHeight = nativeResponse.getMainPicHeight();

        // Returns 2 for portrait (width less than height) and 1 otherwise, which includes square
        // images and 0 by 0.
        if (imgWidth < imgHeight) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public ISSPMedia getMedia(Context context, boolean preferVideo) {
        if (nativeResponse == null) {
            return null;
        }

        // A video view is created only when the response is a video and the caller prefers video.
        // Every other case returns null.
        if (nativeResponse.getMaterialType() == NativeResponse.MaterialType.VIDEO && preferVideo) {
            return new VideoMedia(context);
        } else {
            return null;
        }
    }

    @Override
    public long getDefaultExpireTime() {
        return 1800000; //30 minutes
    }

    @Override
    public int getMediaType() {
        return mediaType;
    }

    @Override
    public int getMaterialType() {
        return 109;
    }

    @Override
    public String getTitle() {
        if (nativeResponse == null) {
            return null;
        }
        return nativeResponse.getTitle();
    }

    @Override
    public void onFilledForCallToAction() {
        if (nativeResponse == null) {
            return;
        }
        // Records an impression against a new detached View built on BDPlatform.appContext,
        // because this method receives no view of its own.
        nativeResponse.recordImpression((new View(BDPlatform.appContext)));
    }

    @Override
    public void onImpressionForCallToAction(View view) {
        if (nativeResponse == null) {
            return;
        }
        nativeResponse.recordImpression(view);

        onSSPShown();
    }

    @Override
    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public boolean registerView(Context context, View contentView) {
        if (nativeResponse == null) {
            return false;
        }
        // A click anywhere on the content view goes through NativeClickListener, which calls
        // handleClick with this same view.
        contentView.setOnClickListener(new NativeClickListener(this, contentView));
        return true;
    }

    @Override
    public void resumeVideo() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public void setVideoMute(boolean mute) {
        if (videoView != null) {
            videoView.setVideoMute(mute);
        }
    }

    @Override
    public boolean supportVideoMute() {
        return videoView != null;
    }

    @Override
    public View wrapMaterialView(View rawView, View titleView, View iconView, View mediaView, View descriptionView, View callToActionView) {
        if (nativeResponse == null) {
            return rawView;
        }
        // Registration, impression recording, the shown callback and exposure tracking all happen
        // before the wrapper views are built, on every call that has a live response.
        MaterialRegistry.register(this);
        nativeResponse.recordImpression(rawView);
        onSSPShown();
        BDPlatform.platformUniform.trackAdExpose(nativeResponse, this);
        FrameLayout bigContainer = new FrameLayout(rawView.getContext());
        // logoLayout uses mediaView's context, so mediaView must be non-null here even though
        // rawView is what gets wrapped.
        LinearLayout logoLayout = new LinearLayout(mediaView.getContext());
        logoLayout.setGravity(Gravity.NO_GRAVITY);

        // The Baidu logo is added first and the ad logo second, side by side in a horizontal
        // LinearLayout. Weak references let destroy detach them later without keeping them alive.
        ImageView imgView = loadImage(mediaView.getContext(), nativeResponse.getBaiduLogoUrl());
        logoLayout.addView(imgView);
        baiduLogoView = new WeakReference<>(imgView);
        imgView = loadImage(mediaView.getContext(), nativeResponse.getAdLogoUrl());
        logoLayout.addView(imgView);
        adLogoView = new WeakReference<>(imgView);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.START | Gravity.BOTTOM;

        bigContainer.addView(rawView);
        bigContainer.addView(logoLayout, lp);

        // Finds the FeedPortraitVideoView made by VideoMedia through its tag, so it is found only
        // if the caller placed getMedia's view inside rawView. The video starts muted and shows
        // its progress.
        videoView = rawView.findViewWithTag(videoTag);
        if (videoView != null) {
            videoView.setAdData((XAdNativeResponse) nativeResponse);//需要设置此view载入的广告内容
            videoView.setVideoMute(true);
            videoView.setShowProgress(true);
            videoView.play();
        }
        return bigContainer;
    }

    @Override
    public void unRegisterView() {

    }

    private ImageView loadImage(Context context, String url) {
        // The ImageView is built on the application context, and AQuery fetches the URL's image
        // into it.
        ImageView img = new ImageView(context.getApplicationContext());
        img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        new AQuery(context).id(img).image(url);
        return img;
    }

    /**
     * Supplies the video view for video ads. Its tag comes from the same decode call as videoTag,
     * which is how wrapMaterialView finds it later. loadMedia and recycle do nothing.
     */
    private static class VideoMedia implements ISSPMedia {
        VideoMedia(Context context) {
            videoView = new FeedPortraitVideoView(context);
            videoView.setTag(com.game.matrix_moneyball.StringDecoder.decode(""));
        }

        @Override
        public View getMediaView() {
            return videoView;
        }

        @Override
        public void loadMedia() {

        }

        @Override
        public void recycle() {
        }

        @Override
        public boolean supportCut() {
            return false;
        }

        private FeedPortraitVideoView videoView;
    }

    private static final String videoTag = com.game.matrix_moneyball.StringDecoder.decode("");

    private final String actionTitle;
    private final int mediaType;
    /**
     * Package-private so that NativeClickListener can read it. It is null after destroy, and the
     * getters check for that.
     */
    NativeResponse nativeResponse;
    /**
     * Set only by wrapMaterialView, and cleared by destroy.
     */
    private FeedPortraitVideoView videoView;
    private WeakReference<ImageView> baiduLogoView;
    private WeakReference<ImageView> adLogoView;
}
