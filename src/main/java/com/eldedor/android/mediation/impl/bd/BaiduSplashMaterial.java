/*
 * Wraps a Baidu SplashAd together with the FrameLayout it renders into. showSplash stores the
 * listener, adds the container to the host ViewGroup and shows the ad. The other public methods
 * forward splash events to that listener; the click and present events also update the base
 * material and the platform tracking.
 */
package com.eldedor.android.mediation.impl.bd;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.SplashAd;
import com.eldedor.android.mediation.api.ISplashListener;
import com.eldedor.android.mediation.impl.SplashMaterialImpl;

public class BaiduSplashMaterial extends SplashMaterialImpl{
    public BaiduSplashMaterial(SplashAd ad,FrameLayout container){
        this.splashAd = ad;
        this.container = container;
    }

    public void handleClick(){
        onClick();
        BDPlatform.platformUniform.trackAdClick(this);
        // A click that arrives before showSplash has set a listener is still recorded by onClick
        // and tracking, but it is not forwarded.
        if(this.listener != null){
            listener.onClick();
        }
    }

    public void onSkip(){
        if(this.listener != null){
            listener.onSkipOrFinish();
        }
    }

    public void notifyError(){
        if(this.listener != null){
            listener.onError();
        }
    }

    public void notifyPresent(){
        onSSPShown();
        BDPlatform.platformUniform.trackAdExpose(splashAd, BaiduSplashMaterial.this);
        if(this.listener != null){
            listener.onPresent();
        }
    }

    @Override
    public void destroy() {
        // The container is cleared and released here, so destroy is meant to run once.
        container.removeAllViews();
        container = null;
    }

    @Override
    public int getMaterialType() {
        return 107;
    }

    @Override
    public void showSplash(Activity activity, ViewGroup viewGroup, ISplashListener splashListener) {
        this.listener = splashListener;
        // The container must not already have a parent, because addView is called on it each time
        // showSplash runs.
        viewGroup.addView(container);
        splashAd.show();
    }


    private FrameLayout container;
    private final SplashAd splashAd;
    private ISplashListener listener;
}
