/*
 * Gives the ad platforms what the app provides: its stats sinks, the Activity in front, the
 * account token, the server address and the channel code. The constructor registers a lifecycle
 * tracker on the Application, so getActivityContext returns the Activity last resumed and not yet
 * paused. Ad exposes and clicks go to StatRecorder.recordAD under one event type. The data
 * collector passes the mediation's other named records to StatRecorder.record, adding the load id.
 */
package com.daltedex.business.func.carrack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.tool.account.AccountUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * What the app hands the ad platforms: its stats, the Activity in front, the account token, its
 * server and channel.
 */
final class CarrackUniform implements IPlatformUniform {
    private static final String EVENT_TYPE = "ad_track";

    private final Context appContext;
    /**
     * Held weakly so a finished Activity is not kept alive. The tracker swaps in a new reference
     * on resume and pause rather than changing the current one.
     */
    private WeakReference<Activity> resumed = new WeakReference<>(null);
    private final IDataCollector dataCollector = new IDataCollector() {
        @Override
        public void recordData(String loadId, String name, Map data) {
            // Copies the raw map into String keys, so keys of any type are recorded by their
            // string form. If two keys share a string form, the one iterated later wins.
            Map<String, Object> map = new HashMap<>();
            if (data != null) {
                for (Object key : data.keySet()) {
                    map.put(String.valueOf(key), data.get(key));
                }
            }
            // Put after the copy, so it replaces any "load_id" entry already in data.
            if (loadId != null) {
                map.put("load_id", loadId);
            }
            StatRecorder.record(name, map);
        }

        @Override
        public void send() {
            StatRecorder.realTimeSend();
        }
    };

    CarrackUniform(Context context) {
        appContext = context.getApplicationContext();
        // If the application context is not an Application, no tracker is registered and
        // getActivityContext always returns null.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ResumedActivityTracker());
        }
    }

    @Override
    public Class getAdmParserClass() {
        return null;
    }

    @Override
    public void trackAdExpose(Object sdkAd, MaterialImpl material) {
        track("expose", material);
    }

    @Override
    public void trackAdClick(MaterialImpl material) {
        track("click", material);
    }

    /**
     * Every expose and click is recorded under "ad_track" with the tu, ssp, placement, eCPM and
     * material type. A null material throws a NullPointerException at the first getter.
     */
    private static void track(String event, MaterialImpl material) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("tu", material.getMaterialSpace());
        map.put("ssp", material.getSSPId());
        map.put("pid", material.getPlacement());
        map.put("ecpm", material.getEcpm());
        map.put("material_type", material.getMaterialType());
        StatRecorder.recordAD(EVENT_TYPE, map);
    }

    /**
     * Null when no Activity is resumed or the resumed one has been collected.
     * CarrackManager.showIncentive then shows on the application context instead.
     */
    @Override
    public Activity getActivityContext() {
        return resumed.get();
    }

    @Override
    public String getRecommendChannelCode() {
        return ChannelCodeUtils.getChannelCode(appContext);
    }

    @Override
    public String getToken() {
        return bbase.getToken();
    }

    /**
     * The app reads no OAID.
     */
    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public boolean useNewDomainPrefixPath() {
        return true;
    }

    @Override
    public String getServerAddress() {
        return NetHandler.getServerAddress();
    }

    @Override
    public String getIdentifier(Context context) {
        return AccountUtil.getUserIdentifier();
    }

    @Override
    public IDataCollector getDataCollector() {
        return dataCollector;
    }

    private final class ResumedActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumed = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears only when the paused Activity is the one recorded, so a late pause of another
            // Activity does not erase a newer resume.
            if (resumed.get() == activity) {
                resumed = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
