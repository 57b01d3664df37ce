/*
 * Wraps a GDT template ad view as a strip material. The view is rendered as soon as the material
 * is made. addStrip moves the view into whatever container it is given, and destroy releases it.
 */
package com.eldedor.android.mediation.impl.tc;

import android.view.View;
import android.view.ViewGroup;

import com.eldedor.android.mediation.impl.StripMaterialImpl;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * A GDT template ad shown as a strip; NativeExpressLoadImpl's listener reports its events here.
 */
class NativeExpressMaterial extends StripMaterialImpl {
    private final NativeExpressADView adView;

    NativeExpressMaterial(NativeExpressADView adView) {
        this.adView = adView;
        // Rendering starts in the constructor, before any container is known.
        adView.render();
    }

    @Override
    public boolean addStrip(ViewGroup container) {
        // A View can have only one parent, so it is taken out of any earlier container before
        // being added again.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
        return true;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    /**
     * pause and resume do nothing for this ad.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public int getMaterialType() {
        // The same 57 as the other GDT materials here.
        return 57;
    }

    @Override
    public void destroy() {
        // Releases the GDT view; it should not be added again afterwards.
        adView.destroy();
    }
}
