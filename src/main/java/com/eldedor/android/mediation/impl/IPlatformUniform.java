package com.eldedor.android.mediation.impl;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * What the host app hands every platform: tracking, the current screen, account and server
 * facts, and its stats.
 */
public interface IPlatformUniform {
    /**
     * A class with a public no-argument constructor whose parse method reads the markup out of
     * an ad object, or null.
     */
    Class getAdmParserClass();

    void trackAdExpose(Object sdkAd, MaterialImpl material);

    void trackAdClick(MaterialImpl material);

    /**
     * The Activity in front, or null.
     */
    Activity getActivityContext();

    String getRecommendChannelCode();

    String getToken();

    String getOAID();

    boolean useNewDomainPrefixPath();

    String getServerAddress();

    String getIdentifier(Context context);

    IDataCollector getDataCollector();

    interface IDataCollector {
        void recordData(String loadId, String name, Map data);

        void send();
    }
}
