/*
 * Loads a Baidu splash into a FrameLayout of its own. The inner SplashListener passes Baidu's
 * callbacks on: the load result goes to LoadImpl's success or failure, and present, click, dismiss
 * and error go to the BaiduSplashMaterial that holds the ad and the container.
 */
package com.eldedor.android.mediation.impl.bd;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;

/**
 * Loads a Baidu splash into a container of its own, which BaiduSplashMaterial puts on screen.
 */
public class BDSplashLoadImpl extends LoadImpl {
    public BDSplashLoadImpl(int mediationSpace, String placement, IMaterialLoaderType type) {
        super(mediationSpace, placement, type);
    }

    @Override
    public void requestMediation(Context context, int count) {
        FrameLayout container = new FrameLayout(context);
        SplashListener listener = new SplashListener();
        SplashAd splashAd = new SplashAd(context, container, listener, mPlacement);
        // The material has to be set on the listener before load(), since every callback uses it.
        listener.material = new BaiduSplashMaterial(splashAd, container);
        splashAd.load();
    }

    @Override
    public int getSSPId() {
        return 100;
    }

    private class SplashListener implements SplashAdListener {
        BaiduSplashMaterial material;

        @Override
        public void onADLoaded() {
            onLoadSucceed(material);
        }

        @Override
        public void onAdFailed(String reason) {
            onLoadFailed(reason);
            // A failure reaches both the loader, as a failed load, and the material, as an error.
            material.notifyError();
        }

        @Override
        public void onAdPresent() {
            material.notifyPresent();
        }

        @Override
        public void onAdClick() {
            material.handleClick();
        }

        @Override
        public void onAdDismissed() {
            // Baidu's dismiss is passed to the material as a skip.
            material.onSkip();
        }
    }
}
