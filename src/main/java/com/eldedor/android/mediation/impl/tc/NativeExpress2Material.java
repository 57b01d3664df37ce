/*
 * Wraps a single express ad data object as a strip material. The constructor registers an event
 * listener that forwards close, click and exposure events to this material and to the platform
 * tracker, and then starts rendering. addStrip moves the rendered view into a given container.
 * destroy releases the SDK data and clears the field.
 */
package com.eldedor.android.mediation.impl.tc;

import android.view.View;
import android.view.ViewGroup;

import com.eldedor.android.mediation.api.IZGApi;
import com.eldedor.android.mediation.api.Repository;
import com.eldedor.android.mediation.impl.StripMaterialImpl;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

class NativeExpress2Material extends StripMaterialImpl {

    NativeExpress2Material(NativeExpressADData2 data) {
        this.adData = data;
        // Registered before render() so that events raised from rendering onward reach this
        // material.
        this.adData.setAdEventListener(new AdEventListener() {
            @Override
            public void onAdClosed() {
                onClose();
            }

            @Override
            public void onClick() {
                // Qualified with NativeExpress2Material.this because a bare onClick() here would
                // call the listener's own method again.
                NativeExpress2Material.this.onClick();
                TCPlatform.uniform.trackAdClick(NativeExpress2Material.this);
            }

            @Override
            public void onExposed() {
                NativeExpress2Material.this.onSSPShown();
                TCPlatform.uniform.trackAdExpose(adData, NativeExpress2Material.this);
            }

            @Override
            public void onRenderFail() {

            }

            @Override
            public void onRenderSuccess() {

            }

        });
        // Rendering starts inside the constructor, so the ad view may not exist yet; addStrip
        // returns false while getAdView() is null.
        this.adData.render();
    }

    private NativeExpressADData2 adData;

    @Override
    public boolean addStrip(ViewGroup container) {
        if (adData.getAdView() == null) {
            return false;
        }

        // An Android view can have only one parent, so it is detached from any old parent before
        // addView, which would otherwise throw IllegalStateException.
        if (adData.getAdView().getParent() != null) {
            ((ViewGroup) adData.getAdView().getParent()).removeView(adData.getAdView());
        }

        container.addView(adData.getAdView());
        return true;
    }

    @Override
    public void destroy() {
        // The null check and the reset make a second destroy call do nothing.
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
    }

    @Override
    public View getAdView() {
        return adData.getAdView();
    }

    @Override
    public double getEcpm() {
        return TCPlatform.toEcpm(adData.getECPMLevel());
    }

    @Override
    public int getMaterialType() {
        return 57;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Runs the base click handling first. It then sends a click record with the extracted ad info
     * and the updated eCPM, but only when Repository provides an API.
     */
    @Override
    public void onClick() {
        super.onClick();
        IZGApi api = Repository.getZGApi();
        if (api != null) {
            api.trackAppAd(getMaterialSpace(), getConfigId(), getSSPId(), getPlacement(),
                    getOuterGroupIndex(), getInnerGroupIndex(), null, null,
                    AdInfoExtractor.extract(adData), null, true, getUpdatedEcpm());
        }
    }
}
