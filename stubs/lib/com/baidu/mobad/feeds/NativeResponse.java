// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobad.feeds;

import android.view.View;

import java.util.List;

/** A feed ad (see {@link BaiduNativeManager} for what the stand-in's ads carry). */
public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    String getBrandName();

    String getBaiduLogoUrl();

    String getAdLogoUrl();

    /** The eCPM in cents, as a string. */
    String getECPMLevel();

    /** The advertised app's package; null when the ad is not an app download. */
    String getAppPackage();

    boolean isDownloadApp();

    MaterialType getMaterialType();

    int getMainPicWidth();

    int getMainPicHeight();

    /** Acts on a click on the ad's view. */
    void handleClick(View view);

    /** Records that the ad's view was shown. */
    void recordImpression(View view);

    enum MaterialType {
        NORMAL,
        VIDEO,
        HTML
    }
}
