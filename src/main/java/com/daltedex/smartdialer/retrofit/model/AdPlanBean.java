package com.daltedex.smartdialer.retrofit.model;

/**
 * The ad plan of the app's channel: ad_show_status "1" when the app shows ads, roi_plan "1" when
 * the device is in the ROI strategy group.
 */
public class AdPlanBean {
    public String ad_show_status;
    public String roi_plan;
}
