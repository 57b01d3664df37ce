package com.eldedor.android.mediation.api;

/**
 * ZG tracking of app-download ads: what a material reports when its download ad is clicked.
 */
public interface IZGApi {
    void trackAppAd(int recordType, int recordSource, int sspId, String reqId, int adType, int downloadStyle,
                    String filePath, String title, Object data, String placement, boolean isClick, double price);
}
