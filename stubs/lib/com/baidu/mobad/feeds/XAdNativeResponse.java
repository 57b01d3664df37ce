// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobad.feeds;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * The stand-in's feed ad, n-th (1-based) of a load for placement p: an image (NORMAL, 1280x720)
 * landing-page ad titled "ad n for p", with the eCPM level
 * {@code 100 + floorMod(p.hashCode(), 9900) + (n - 1)} (cents, as a string). It counts the
 * impressions and clicks it is told of; there is no landing page to open.
 */
public class XAdNativeResponse implements NativeResponse {
    private final String placeId;
    private final int n;
    private int impressions;
    private int clicks;

    XAdNativeResponse(String placeId, int n) {
        this.placeId = placeId;
        this.n = n;
    }

    @Override
    public String getTitle() {
        return "ad " + n + " for " + placeId;
    }

    @Override
    public String getDesc() {
        return "description of ad " + n + " for " + placeId;
    }

    @Override
    public String getIconUrl() {
        return "stub://baidu/" + placeId + "/" + n + "/icon.png";
    }

    @Override
    public String getImageUrl() {
        return "stub://baidu/" + placeId + "/" + n + "/image.png";
    }

    @Override
    public List<String> getMultiPicUrls() {
        return Collections.singletonList(getImageUrl());
    }

    @Override
    public String getBrandName() {
        return "brand of ad " + n + " for " + placeId;
    }

    @Override
    public String getBaiduLogoUrl() {
        return "stub://baidu/logo.png";
    }

    @Override
    public String getAdLogoUrl() {
        return "stub://baidu/ad-logo.png";
    }

    @Override
    public String getECPMLevel() {
        return String.valueOf(100 + Math.floorMod(placeId.hashCode(), 9900) + (n - 1));
    }

    @Override
    public String getAppPackage() {
        return null;
    }

    @Override
    public boolean isDownloadApp() {
        return false;
    }

    @Override
    public MaterialType getMaterialType() {
        return MaterialType.NORMAL;
    }

    @Override
    public int getMainPicWidth() {
        return 1280;
    }

    @Override
    public int getMainPicHeight() {
        return 720;
    }

    @Override
    public void handleClick(View view) {
        clicks++;
    }

    @Override
    public void recordImpression(View view) {
        impressions++;
    }

    public int getImpressionCount() {
        return impressions;
    }

    public int getClickCount() {
        return clicks;
    }
}
