/*
 * Loads a Baidu banner or square strip ad for the mediation layer. requestMediation picks pixel
 * dimensions and an AdSize from the requested StripSize, then hands the work to
 * RelayActivityManager so that loadBanner runs with a relay Activity. loadBanner wraps a new
 * AdView in a centered RelativeLayout and registers a listener that reports success on the first
 * show. It then drives the AdView's inner XAdView through reflection to start loading. The adView
 * field is shared across these steps and with onTimeOut, which destroys any AdView still pending.
 */
package com.eldedor.android.mediation.impl.bd;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.component.XAdView;
import com.eldedor.android.mediation.api.StripSize;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.RelayActivityManager;
import com.eldedor.android.mediation.impl.StripLoadImpl;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class BaiduBannerLoader extends StripLoadImpl {

    public BaiduBannerLoader(int mediationSpace, String placement, StripSize stripSize, IMaterialLoaderType materialLoaderType) {
        super(mediationSpace, placement, stripSize, materialLoaderType);
    }

    @Override
    public long getMaxTimeOutTime() {
        // Timeout in milliseconds (15 seconds), paired with supportTimeOut returning true.
        return 15000;
    }

    @Override
    public int getSSPId() {
        return 100;
    }

    @Override
    public boolean supportTimeOut() {
        return true;
    }

    @Override
    public void onTimeOut() {
        // Only an AdView that has not yet been shown is destroyed here. Once onAdShow fires the
        // field is nulled, so a late timeout leaves the delivered material's view alone.
        if(adView != null){
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void requestMediation(Context context, int count) {
        int width;
        int height;
        AdSize adSize;
        // A null StripSize is treated like 320x50, which is full screen width by the resource
        // banner height. Any size other than the two handled ones fails at once, without reaching
        // the relay Activity.
        if(mStripSize == null || mStripSize.equals(StripSize.STRIP_320x50)){
            width = context.getResources().getDisplayMetrics().widthPixels;
            height = context.getResources().getDimensionPixelSize(R.dimen.mediation_banner_height);
            adSize = AdSize.Banner;
        }else if(mStripSize.equals(StripSize.STRIP_300x250)){
            width = context.getResources().getDimensionPixelSize(R.dimen.mediation_square_width);
            height = context.getResources().getDimensionPixelSize(R.dimen.mediation_square_height);
            adSize = AdSize.Square;
        }else{
            onLoadFailed(com.game.matrix_moneyball.StringDecoder.decode(""));
            return;
        }

        // Copies the values into final locals so that the anonymous ARunnable can capture them.
        final int adWidth = width;
        final int adHeight = height;
        final AdSize adWrapper = adSize;
        RelayActivityManager.getInstance().runWithRelayActivity(context, new RelayActivityManager.ARunnable() {
            @Override
            public void run(Activity relayActivity) {
                loadBanner(relayActivity,adWrapper,adWidth,adHeight);
            }
        });
    }

    private void loadBanner(final Activity relayActivity, AdSize adSize, final int width, final int height){
        final RelativeLayout container = new RelativeLayout(relayActivity);

        ViewGroup.LayoutParams containerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerLp);

        container.setGravity(Gravity.CENTER);
        // Destroys an AdView left from an earlier request before the shared field is replaced.
        if (adView != null ) adView.destroy();
        adView = new AdView(relayActivity,adSize,mPlacement);
        // The AdView gets the exact pixel size chosen in requestMediation. The container is full
        // width, wraps its content height and centers the ad inside it.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width,height);
        adView.setLayoutParams(layoutParams);
        container.addView(adView);
        adView.setListener(new AdViewListener() {
                @Override
                public void onAdReady(AdView adView) {

                }

                @Override
                public void onAdShow(JSONObject jsonObject) {
                    // Success is reported on onAdShow, not onAdReady. The material takes the
                    // container and the AdView, and clearing the field afterwards keeps onTimeOut
                    // and the next loadBanner from destroying it.
                    BdStripMaterial material = new BdStripMaterial(container,BaiduBannerLoader.this.adView);
                    onLoadSucceed(material);
                    BaiduBannerLoader.this.adView = null;
                }

                @Override
                public void onAdFailed(String s) {
                    // The failure string from the SDK is passed unchanged to the loader's failure
                    // path.
                    onLoadFailed(s);
                }

                @Override
                public void onAdSwitch() {

                }

                @Override
                public void onAdClick(JSONObject jsonObject) {

                }

                @Override
                public void onAdClose(JSONObject jsonObject) {

                }
            });

        // Uses the last XAdView child of the AdView and drives it through its private methods
        XAdView innerxAdView = null;
        // If the AdView has several XAdView children, the loop keeps the last one.
        for (int i = 0; i < adView.getChildCount(); i++) {
            View v = adView.getChildAt(i);
            if (v instanceof XAdView) {
                innerxAdView = (XAdView) v;
            }
        }
        if (innerxAdView != null) {
            Method noArgMethod;
            Method intArgMethod;
            Method fiveArgMethod;
            try {
                noArgMethod = XAdView.class.getDeclaredMethod(com.game.matrix_moneyball.StringDecoder.decode(""));
                noArgMethod.setAccessible(true);
                intArgMethod = XAdView.class.getDeclaredMethod(com.game.matrix_moneyball.StringDecoder.decode(""), int.class);
                intArgMethod.setAccessible(true);
                fiveArgMethod = XAdView.class.getDeclaredMethod(com.game.matrix_moneyball.StringDecoder.decode(""), boolean.class, int.class, int.class, int.class, int.class);
                fiveArgMethod.setAccessible(true);

                // The calls run in a fixed order: the no-argument method, then the int method with
                // 0, then the five-argument method with true, 0, 0 and the ad width and height in
                // pixels. Any reflective failure, such as a method not found, is reported through
                // onLoadFailed with the exception.
                noArgMethod.invoke(innerxAdView);
                intArgMethod.invoke(innerxAdView, 0);
                fiveArgMethod.invoke(innerxAdView, true, 0, 0, width, height);
            } catch (Exception e) {
                e.printStackTrace();
                onLoadFailed(e);
            }
        } else {
            // Without an XAdView child there is nothing to drive, so the request fails
            // immediately.
            onLoadFailed(com.game.matrix_moneyball.StringDecoder.decode(""));
        }

    }

    private AdView adView;
}
