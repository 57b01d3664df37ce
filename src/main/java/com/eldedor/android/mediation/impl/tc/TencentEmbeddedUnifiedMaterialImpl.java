/*
 * Wraps one loaded GDT self-rendered native ad as an embedded material that the mediation can show
 * in a layout the app builds. The constructor attaches the SDK's event listener at once, so
 * exposure and click callbacks reach the base class's hooks and the platform's uniform tracker.
 * The text and image getters read straight from the ad data. wrapMaterialView hands the layout to
 * the SDK, and destroy releases the ad data.
 */
package com.eldedor.android.mediation.impl.tc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * A GDT self-rendered ad: its texts go into the app's layout, which wrapMaterialView binds to the
 * ad.
 */
class TencentEmbeddedUnifiedMaterialImpl extends EmbeddedMaterialImpl {
    private final Context context;
    private final NativeUnifiedADData adData;

    TencentEmbeddedUnifiedMaterialImpl(Context context, NativeUnifiedADData adData) {
        this.context = context;
        this.adData = adData;
        // The listener is attached in the constructor, so it is already in place before
        // wrapMaterialView can bind any view.
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // The base-class hook runs first; the exposure then goes to the uniform tracker
                // along with the raw ad data.
                onSSPShown();
                TCPlatform.uniform.trackAdExpose(adData, TencentEmbeddedUnifiedMaterialImpl.this);
            }

            @Override
            public void onADClicked() {
                onClick();
                TCPlatform.uniform.trackAdClick(TencentEmbeddedUnifiedMaterialImpl.this);
            }

            // SDK errors end here; nothing reaches the material.
            @Override
            public void onADError(AdError error) {
            }
        });
    }

    /**
     * The SDK in the build tells no action text.
     */
    @Override
    public String getActionTitle() {
        return null;
    }

    @Override
    public String getBannerUrl() {
        return adData.getImgUrl();
    }

    @Override
    public String getDescription() {
        return adData.getDesc();
    }

    @Override
    public String getIconUrl() {
        return adData.getIconUrl();
    }

    @Override
    public String getTitle() {
        return adData.getTitle();
    }

    /**
     * Binds the ad to the laid-out view; its parts take the clicks.
     */
    @Override
    public View wrapMaterialView(View materialView, View titleView, View iconView, View mediaView,
                                 View descriptionView, View callToActionView) {
        List<View> clickViews = new ArrayList<>();
        // Null views are skipped, so a layout without an icon or button still binds. With all five
        // null, the ad is bound with an empty click list.
        for (View view : new View[]{titleView, iconView, mediaView, descriptionView, callToActionView}) {
            if (view != null) {
                clickViews.add(view);
            }
        }
        // The cast needs materialView to be a ViewGroup; any other View throws ClassCastException.
        adData.bindAdToView(context, (ViewGroup) materialView, clickViews);
        return materialView;
    }

    @Override
    public int getMaterialType() {
        return 57;
    }

    @Override
    public void destroy() {
        adData.destroy();
    }
}
