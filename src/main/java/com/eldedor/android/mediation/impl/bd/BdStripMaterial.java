/*
 * Wraps an AdView that already exists, together with its RelativeLayout container, as a strip
 * material. The constructor installs a listener that acts only on clicks, passing each click first
 * to the material and then to the platform's click tracking. addStrip registers the material for
 * call-to-action dispatch and moves the container into the host view group. destroy empties the
 * container and then destroys the AdView.
 */
package com.eldedor.android.mediation.impl.bd;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.eldedor.android.mediation.impl.StripMaterialImpl;

import org.json.JSONObject;

public class BdStripMaterial extends StripMaterialImpl {

    private RelativeLayout adContainer;
    private AdView adView;

    BdStripMaterial(RelativeLayout container, AdView adView) {
        this.adContainer = container;
        this.adView = adView;
        // The ready, show, failure, switch and close callbacks are left empty, so none of those
        // events reaches the material or the platform.
        this.adView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                BdStripMaterial.this.onClick();
                BDPlatform.platformUniform.trackAdClick(BdStripMaterial.this);
            }

            @Override
            public void onAdFailed(String s) {
            }

            @Override
            public void onAdSwitch() {
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
            }
        });
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public boolean addStrip(ViewGroup container) {
        MaterialRegistry.register(this);
        ViewParent parent = adContainer.getParent();
        // An Android View can have only one parent, so the container is detached from its earlier
        // group before it is added to the new one. Adding it while it still has a parent would
        // throw.
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(adContainer);
            container.addView(adContainer);
        } else {
            container.addView(adContainer);
        }
        return true;
    }

    @Override
    public void destroy() {
        adContainer.removeAllViews();
        adView.destroy();
    }

    @Override
    public View getAdView() {
        return adContainer;
    }

    @Override
    public int getMaterialType() {
        return 60;
    }

}
