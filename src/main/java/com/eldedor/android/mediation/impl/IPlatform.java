package com.eldedor.android.mediation.impl;

import android.content.Context;

import com.eldedor.android.mediation.api.IInstallToastHelper;
import com.eldedor.android.mediation.tracking.IAdmUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * An ad network. MediationManager calls checkInitConfig with the platform's entry of the
 * mediation data and all the platform entries, then initialize.
 */
public interface IPlatform {
    boolean checkInitConfig(Context context, JSONObject platformConfig, JSONArray allPlatformConfig);

    boolean initialize(Context context, IPlatformUniform platformUniform);

    String getName();

    String getVersion();

    List<IMaterialLoaderType> getSplashType();

    List<IMaterialLoaderType> getIncentiveType();

    List<IMaterialLoaderType> getEmbeddedType();

    List<IMaterialLoaderType> getStripType();

    List<IMaterialLoaderType> getPopupType();

    List<IMaterialLoaderType> getDrawType();

    List<IMaterialLoaderType> getNotificationType();

    IAdmUtils getAdmUtils();

    IInstallToastHelper getInstallToastHelper();
}
