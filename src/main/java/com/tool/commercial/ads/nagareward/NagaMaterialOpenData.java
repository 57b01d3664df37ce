/*
 * Holds the app-install fields taken from an ad material's field map, plus a local flag that
 * records whether the material has been shown. convert() builds an instance from raw map entries.
 * The is* helpers compare the coded strings against fixed values, and these comparisons are
 * null-safe.
 */
package com.tool.commercial.ads.nagareward;

import android.text.TextUtils;

import java.util.Map;

public class NagaMaterialOpenData {

    //安装apk包名
    public String appPkgName;
    //安装apk名称
    public String appPkgLabel;
    //安装渠道：2: 从应用商店下载
    public String campaignMarketTarget;
    //投放类型：1:新用户跑量; 2:激活老用户
    public String putType;
    //应用icon地址
    public String icon;
    //是否已经展示
    private boolean hasShown;

    /**
     * Leaves every field null and hasShown false.
     */
    public NagaMaterialOpenData() {
    }

    public NagaMaterialOpenData(String appPkgName, String appPkgLabel, String campaignMarketTarget, String putType, String icon) {
        this.appPkgName = appPkgName;
        this.appPkgLabel = appPkgLabel;
        this.campaignMarketTarget = campaignMarketTarget;
        this.putType = putType;
        this.icon = icon;
    }

    /**
     * @return true，如果是应用商店下载
     */
    public boolean isMarketTargetAPP() {
        // TextUtils.equals accepts nulls, so a missing target simply returns false.
        return TextUtils.equals(campaignMarketTarget, "2");
    }

    /**
     * 新用户跑量
     */
    public boolean isPutTypeNew() {
        // The put-type checks are exclusive: "1" and "2" each match only one of them, and any
        // other value, including null, matches neither.
        return TextUtils.equals(putType, "1");
    }

    /**
     * 激活老用户
     */
    public boolean isPutTypeActive() {
        return TextUtils.equals(putType, "2");
    }

    /**
     * 从字段表中提取本Bean需要的字段
     */
    public static NagaMaterialOpenData convert(Map<String, Object> data) {
        // A null map or an empty map gives null, so callers must check the result.
        if (data == null || data.size() <= 0) {
            return null;
        }
        // A missing key leaves that field null. A value that is not a String throws
        // ClassCastException.
        String appPkgName = (String) data.get("app_pkg_name");
        String appPkgLabel = (String) data.get("app_pkg_label");
        String campaignMarketTarget = (String) data.get("campaign_market_target");
        String putType = (String) data.get("put_type");
        String icon = (String) data.get("icon");
        return new NagaMaterialOpenData(appPkgName, appPkgLabel, campaignMarketTarget, putType, icon);
    }

    /**
     * convert() never sets this flag, so it stays false until setShown() is called.
     */
    public boolean hasShown() {
        return hasShown;
    }

    public void setShown(boolean shown) {
        hasShown = shown;
    }

    @Override
    public String toString() {
        return "NagaMaterialOpenData{" +
                "appPkgName='" + appPkgName + '\'' +
                ", appPkgLabel='" + appPkgLabel + '\'' +
                ", campaignMarketTarget='" + campaignMarketTarget + '\'' +
                ", putType='" + putType + '\'' +
                ", icon='" + icon + '\'' +
                ", hasShown=" + hasShown +
                '}';
    }
}
