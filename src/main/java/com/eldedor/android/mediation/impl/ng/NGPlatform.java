/*
 * Registers the ng ad network with the mediation layer and connects its SDK to the shared platform
 * services. checkInitConfig must run first, because it stores the app id in a static field that
 * initialize then passes to the SDK builder. initialize also keeps the context and the uniform in
 * static fields that other classes in the package use. Each loader-type getter returns a
 * one-element list holding the shared instance from NgLoaderTypes, while the draw and notification
 * getters return null. Two static helpers build the media-extra JSON that is sent with requests.
 */
package com.eldedor.android.mediation.impl.ng;

import android.content.Context;
import android.text.TextUtils;

import com.convergemob.naga.NagaSdk;
import com.convergemob.naga.NagaSdkConfig;
import com.convergemob.naga.ads.Ad;
import com.daltedex.ezalter.EzalterClient;
import com.eldedor.android.mediation.api.IInstallToastHelper;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.eldedor.android.mediation.tracking.IAdmUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NGPlatform implements IPlatform {

    static final boolean ENABLED = true;

    static Context appContext;

    static IPlatformUniform uniform;

    private static String appId;

    @Override
    public String getName() {
        return com.game.matrix_moneyball.StringDecoder.decode("");
    }

    @Override
    public String getVersion() {
        return NagaSdk.getVersion();
    }


    @Override
    public boolean initialize(Context appContext, final IPlatformUniform platformUniform) {
        NGPlatform.appContext = appContext;
        NGPlatform.uniform = platformUniform;

        // If checkInitConfig has not run yet, appId is still null at this point.
        NagaSdkConfig.Builder configBuilder = new NagaSdkConfig.Builder()
                .appId(appId);
        // The builder is given lambdas, so the base URL, device id, channel, token and OAID are
        // read each time a lambda is invoked rather than fixed when initialize runs.
        configBuilder.baseUrl(() -> buildBaseUrl(platformUniform));
        configBuilder.deviceId(() -> getDeviceId(platformUniform, appContext));
        configBuilder.appChannel(() -> platformUniform.getRecommendChannelCode());
        configBuilder.token(() -> platformUniform.getToken());
        configBuilder.oaid(() -> platformUniform.getOAID());
        configBuilder.recorder((loadId, adSlotName, logData) -> {
            recordData(platformUniform, loadId, adSlotName, logData);
        });
        // the experiment client is optional; fall back when its classes are absent
        configBuilder.ezalterProxy(new NagaSdkConfig.EzalterProxy() {
            @Override
            public String getParamValue(String paramName, String defaultValue) {
                // Catching NoClassDefFoundError means a missing experiment library yields the
                // caller's default value instead of crashing. Other errors still propagate.
                try {
                    return EzalterClient.getInstance().getParamValue(paramName, defaultValue);
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                    return defaultValue;
                }
            }

            @Override
            public void triggerDiversion(ArrayList<String> list) {
                try {
                    EzalterClient.getInstance().triggerDiversion(list);
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                }
            }
        });


        NagaSdkConfig config = configBuilder.build();
        // The SDK is initialised only after the whole config is built. The method returns true
        // unless an exception escapes before that point.
        NagaSdk.init(appContext, config);

        return true;
    }

    /**
     * Returns null when the uniform does not ask for the new domain prefix path. Otherwise it
     * returns the server address with a decoded suffix appended.
     */
    private static String buildBaseUrl(IPlatformUniform platformUniform) throws Exception {
        if (!platformUniform.useNewDomainPrefixPath()) {
            return null;
        }
        return platformUniform.getServerAddress() + com.game.matrix_moneyball.StringDecoder.decode("");
    }

    private static String getDeviceId(IPlatformUniform platformUniform, Context appContext) throws Exception {
        return platformUniform.getIdentifier(appContext);
    }

    /**
     * Each record is followed at once by a send, so every SDK log entry causes a flush of the data
     * collector.
     */
    private static void recordData(IPlatformUniform platformUniform, String loadId, String adSlotName, Map logData) {
        platformUniform.getDataCollector().recordData(loadId, adSlotName, logData);
        platformUniform.getDataCollector().send();
    }

    @Override
    public List<IMaterialLoaderType> getSplashType() {
        List<IMaterialLoaderType> list = new ArrayList<>();
        list.add(NgLoaderTypes.splashType(this));
        return list;
    }


    @Override
    public List<IMaterialLoaderType> getIncentiveType() {
        List<IMaterialLoaderType> list = new ArrayList<>();
        list.add(NgLoaderTypes.incentiveType(this));
        return list;
    }

    @Override
    public List<IMaterialLoaderType> getEmbeddedType() {
        List<IMaterialLoaderType> list = new ArrayList<>();
        list.add(NgLoaderTypes.embeddedType(this));
        return list;
    }

    @Override
    public List<IMaterialLoaderType> getStripType() {
        List<IMaterialLoaderType> list = new ArrayList<>();
        list.add(NgLoaderTypes.stripType(this));
        return list;
    }

    @Override
    public List<IMaterialLoaderType> getPopupType() {
        List<IMaterialLoaderType> list = new ArrayList<>();
        list.add(NgLoaderTypes.popupType(this));
        return list;
    }

    @Override
    public List<IMaterialLoaderType> getDrawType() {
        return null;
    }

    @Override
    public IAdmUtils getAdmUtils() {
        return new NgAdmUtils();
    }

    @Override
    public IInstallToastHelper getInstallToastHelper() {
        return null;
    }

    @Override
    public List<IMaterialLoaderType> getNotificationType() {
        return null;
    }

    /**
     * The app id is stored in the static field before it is checked, so an empty value stays
     * stored when the IllegalArgumentException is thrown. A missing key gives an empty string from
     * optString and fails the same way.
     */
    @Override
    public boolean checkInitConfig(Context context, JSONObject platformConfig, JSONArray allPlatformConfig) {
        appId = platformConfig.optString(com.game.matrix_moneyball.StringDecoder.decode(""));
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException(com.game.matrix_moneyball.StringDecoder.decode(""));
        }
        return true;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * Does nothing for a null ad. The mediation space id and any non-empty search id are put
     * first, followed by every SSP extra, so an extra with the same key overwrites them. If a
     * JSONException occurs, the media extra is never set on the ad.
     */
    protected static void applyMediaExtra(Ad ad, Map<String, Object> ssp_extras, int mediationSpaceId, String searchId) {
        if (ad == null) {
            return;
        }
        JSONObject mediationToSSPMediaExtraObject = new JSONObject();
        try {
            mediationToSSPMediaExtraObject.put(com.game.matrix_moneyball.StringDecoder.decode(""), mediationSpaceId);
            if (!TextUtils.isEmpty(searchId)) {
                mediationToSSPMediaExtraObject.put(com.game.matrix_moneyball.StringDecoder.decode(""), searchId);
            }
            if (ssp_extras != null && !ssp_extras.isEmpty()) {
                for (Map.Entry<String, Object> entry : ssp_extras.entrySet()) {
                    mediationToSSPMediaExtraObject.put(entry.getKey(), entry.getValue());
                }
            }

            ad.setMediaExtra(mediationToSSPMediaExtraObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same object as applyMediaExtra and adds an optional content entry, which is put
     * last and so replaces any extra with the same key. Unlike applyMediaExtra, it still returns
     * the partly built JSON after a JSONException. With no search id, no extras and no content,
     * the output holds only the space id.
     */
    protected static String buildMediaExtra(int mediationSpaceId, String searchId, Map<String, Object> ssp_extras, JSONObject content) {
        JSONObject mediationToSSPMediaExtraObject = new JSONObject();
        try {
            mediationToSSPMediaExtraObject.put(com.game.matrix_moneyball.StringDecoder.decode(""), mediationSpaceId);
            if (!TextUtils.isEmpty(searchId)) {
                mediationToSSPMediaExtraObject.put(com.game.matrix_moneyball.StringDecoder.decode(""), searchId);
            }
            if (ssp_extras != null && !ssp_extras.isEmpty()) {
                for (Map.Entry<String, Object> entry : ssp_extras.entrySet()) {
                    mediationToSSPMediaExtraObject.put(entry.getKey(), entry.getValue());
                }
            }
            if (content != null) {
                mediationToSSPMediaExtraObject.put(com.game.matrix_moneyball.StringDecoder.decode(""), content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mediationToSSPMediaExtraObject.toString();
    }

}
