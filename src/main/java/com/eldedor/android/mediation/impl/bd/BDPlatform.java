/*
 * Connects Baidu ads to the mediation platform interface. checkInitConfig has to run before
 * initialize, because it stores the app id that initialize passes to AdView.setAppSid. initialize
 * also stores the context and the host uniform in static fields, which BDAdmUtils reads through
 * platformUniform. It then watches activity creation to forward landing-page URLs to
 * MaterialRegistry. The get*Type methods wrap the cached loader types from BDMaterialLoaderTypes
 * in new lists, while the draw and notification formats return null.
 */
package com.eldedor.android.mediation.impl.bd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobads.AdView;
import com.baidu.mobads.MobadsPermissionSettings;
import com.baidu.mobads.command.XAdLandingPageExtraInfo;
import com.baidu.mobads.constants.XAdSDKProxyVersion;
import com.game.matrix_moneyball.StringDecoder;
import com.eldedor.android.mediation.api.IInstallToastHelper;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.eldedor.android.mediation.tracking.IAdmUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BDPlatform implements IPlatform {
    private String appSid;
    /**
     * Static so that BDAdmUtils can reach the host's parser class; it stays null until initialize
     * runs.
     */
    static IPlatformUniform platformUniform;
    static Context appContext;
    static final boolean DEBUG_ENABLED = false;

    @Override
    public boolean checkInitConfig(Context context, JSONObject platformConfig, JSONArray allPlatformConfig) {
        // optString returns an empty string for a missing key, so a missing or empty id throws
        // IllegalArgumentException instead of returning false.
        this.appSid = platformConfig.optString(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(this.appSid)) {
            return true;
        }
        throw new IllegalArgumentException(StringDecoder.decode(""));
    }

    @Override
    public List<IMaterialLoaderType> getDrawType() {
        return null;
    }

    @Override
    public List<IMaterialLoaderType> getEmbeddedType() {
        ArrayList<IMaterialLoaderType> arrayList = new ArrayList<>();
        // The feed loader type is listed before the plain embedded type, and both use
        // TYPE_EMBEDDED.
        arrayList.add(BDMaterialLoaderTypes.embeddedFeedLoaderType(this));
        arrayList.add(BDMaterialLoaderTypes.embeddedLoaderType(this));
        return arrayList;
    }

    @Override
    public List<IMaterialLoaderType> getIncentiveType() {
        ArrayList<IMaterialLoaderType> arrayList = new ArrayList<>();
        arrayList.add(BDMaterialLoaderTypes.incentiveLoaderType(this));
        return arrayList;
    }

    @Override
    public IInstallToastHelper getInstallToastHelper() {
        return null;
    }

    @Override
    public String getName() {
        return StringDecoder.decode("");
    }

    @Override
    public List<IMaterialLoaderType> getNotificationType() {
        return null;
    }

    @Override
    public List<IMaterialLoaderType> getPopupType() {
        ArrayList<IMaterialLoaderType> arrayList = new ArrayList<>();
        arrayList.add(BDMaterialLoaderTypes.popupLoaderType(this));
        return arrayList;
    }

    @Override
    public List<IMaterialLoaderType> getSplashType() {
        ArrayList<IMaterialLoaderType> arrayList = new ArrayList<>();
        arrayList.add(BDMaterialLoaderTypes.splashLoaderType(this));
        return arrayList;
    }

    @Override
    public List<IMaterialLoaderType> getStripType() {
        ArrayList<IMaterialLoaderType> arrayList = new ArrayList<>();
        arrayList.add(BDMaterialLoaderTypes.stripLoaderType(this));
        return arrayList;
    }

    @Override
    public IAdmUtils getAdmUtils() {
        // A new utils object per call, since it holds no state of its own.
        return new BDAdmUtils();
    }

    @Override
    public String getVersion() {
        return String.valueOf(XAdSDKProxyVersion.getVersion());
    }

    @Override
    public boolean initialize(Context context, IPlatformUniform uniform) {
        appContext = context;
        platformUniform = uniform;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Only an activity whose class name matches a fixed decoded name is inspected, and
                // its extras must hold an XAdLandingPageExtraInfo under a fixed key for the URL to
                // be forwarded.
                if (StringDecoder.decode("").equals(activity.getClass().getName())) {
                    Bundle extras = activity.getIntent().getExtras();
                    if (extras != null) {
                        Object obj = extras.get(StringDecoder.decode(""));
                        if (obj instanceof XAdLandingPageExtraInfo) {
                            MaterialRegistry.dispatchCallToAction(((XAdLandingPageExtraInfo) obj).url);
                        }
                    }
                }
            }

            public void onActivityDestroyed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }
        });
        // Both permission flags are set on the SDK before the app id is applied.
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        // appSid comes from checkInitConfig and is null if that method was never called on this
        // instance.
        AdView.setAppSid(context, this.appSid);
        return true;
    }
}
