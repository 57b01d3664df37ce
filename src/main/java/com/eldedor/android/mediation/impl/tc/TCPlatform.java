/*
 * Joins the GDT SDK to the mediation layer as an IPlatform. checkInitConfig must run before
 * initialize, because it reads the app id that initialize passes to GDTAdSdk.init. initialize also
 * stores the host uniform in the static field that the GDT materials and the ad-markup reader use.
 * The type getters return fresh lists of TencentLoaderTypes loader types, or null for the kinds
 * offered nowhere. toEcpm turns the level strings the loads receive into eCPM values.
 */
package com.eldedor.android.mediation.impl.tc;

import android.content.Context;
import android.text.TextUtils;

import com.eldedor.android.mediation.api.IInstallToastHelper;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.eldedor.android.mediation.tracking.IAdmUtils;
import com.game.matrix_moneyball.StringDecoder;
import com.qq.e.comm.managers.GDTAdSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tencent (GDT): rewarded video, interstitial, native (self-rendered) and template ads. The
 * loads report the eCPM level of each ad, which {@link #toEcpm} reads.
 */
public class TCPlatform implements IPlatform {
    /**
     * What the host hands the platforms; set by initialize.
     */
    public static IPlatformUniform uniform;

    /**
     * Filled by checkInitConfig and read by initialize; it is null if initialize runs first.
     */
    private String appId;

    /**
     * The eCPM of a GDT eCPM level (cents, as a string); 0 when there is none.
     */
    public static double toEcpm(String level) {
        // Null and empty both give 0.
        if (TextUtils.isEmpty(level)) {
            return 0;
        }
        try {
            // The level is in cents, so "1250" gives 12.5 and "80" gives 0.8.
            return Double.parseDouble(level) / 100.0d;
        } catch (NumberFormatException e) {
            // Text that is not a number, such as "abc", gives 0 rather than an exception.
            return 0;
        }
    }

    @Override
    public boolean checkInitConfig(Context context, JSONObject platformConfig, JSONArray allPlatformConfig) {
        // optString returns an empty string for a missing key, so a missing id fails the check
        // below too.
        appId = platformConfig.optString(StringDecoder.decode(""));
        if (TextUtils.isEmpty(appId)) {
            // A missing app id throws instead of returning false.
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        return true;
    }

    @Override
    public boolean initialize(Context context, IPlatformUniform platformUniform) {
        // The uniform is stored before the SDK starts, so loads and materials that read
        // TCPlatform.uniform can see it.
        uniform = platformUniform;
        // The result of the GDT init call is passed back to the caller unchanged.
        return GDTAdSdk.init(context, appId);
    }

    @Override
    public String getName() {
        return StringDecoder.decode("");
    }

    /**
     * The SDK in the build tells no version.
     */
    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public List<IMaterialLoaderType> getSplashType() {
        // Null means this platform offers no splash types.
        return null;
    }

    @Override
    public List<IMaterialLoaderType> getIncentiveType() {
        // Each call builds a new list holding one reward-video loader type.
        List<IMaterialLoaderType> list = new ArrayList<>();
        list.add(TencentLoaderTypes.getRewardVideoLoaderType(this));
        return list;
    }

    @Override
    public List<IMaterialLoaderType> getEmbeddedType() {
        List<IMaterialLoaderType> list = new ArrayList<>();
        list.add(TencentLoaderTypes.getNativeUnifiedLoaderType(this));
        return list;
    }

    @Override
    public List<IMaterialLoaderType> getStripType() {
        List<IMaterialLoaderType> list = new ArrayList<>();
        // Two strip loader types are offered: template and template 2.
        list.add(TencentLoaderTypes.getNativeExpressLoaderType(this));
        list.add(TencentLoaderTypes.getNativeExpress2LoaderType(this));
        return list;
    }

    @Override
    public List<IMaterialLoaderType> getPopupType() {
        List<IMaterialLoaderType> list = new ArrayList<>();
        list.add(TencentLoaderTypes.getInterstitialLoaderType(this));
        return list;
    }

    @Override
    public List<IMaterialLoaderType> getDrawType() {
        // Draw, notification, ad-markup utils and the install toast helper all return null, so
        // none is offered.
        return null;
    }

    @Override
    public List<IMaterialLoaderType> getNotificationType() {
        return null;
    }

    @Override
    public IAdmUtils getAdmUtils() {
        return null;
    }

    @Override
    public IInstallToastHelper getInstallToastHelper() {
        return null;
    }
}
