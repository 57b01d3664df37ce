// Stand-in for the Naga ad SDK (com.convergemob.naga), for builds and tests here; not the vendor's code.
package com.convergemob.naga;

import java.util.ArrayList;
import java.util.Map;

/**
 * The init config of {@link NagaSdk#init}: the app id, providers of values the SDK asks for when
 * it needs them (base URL, device id, channel, token, OAID), the event recorder and the experiment
 * proxy. The stand-in keeps them and makes no server calls.
 */
public final class NagaSdkConfig {
    private final String appId;
    private final ValueProvider baseUrl;
    private final ValueProvider deviceId;
    private final ValueProvider appChannel;
    private final ValueProvider token;
    private final ValueProvider oaid;
    private final Recorder recorder;
    private final EzalterProxy ezalterProxy;

    private NagaSdkConfig(Builder b) {
        appId = b.appId;
        baseUrl = b.baseUrl;
        deviceId = b.deviceId;
        appChannel = b.appChannel;
        token = b.token;
        oaid = b.oaid;
        recorder = b.recorder;
        ezalterProxy = b.ezalterProxy;
    }

    public String getAppId() {
        return appId;
    }

    public ValueProvider getBaseUrl() {
        return baseUrl;
    }

    public ValueProvider getDeviceId() {
        return deviceId;
    }

    public ValueProvider getAppChannel() {
        return appChannel;
    }

    public ValueProvider getToken() {
        return token;
    }

    public ValueProvider getOaid() {
        return oaid;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public EzalterProxy getEzalterProxy() {
        return ezalterProxy;
    }

    /** Gives a value when the SDK needs it; may fail. */
    public interface ValueProvider {
        String get() throws Exception;
    }

    /** Takes the SDK's log events. */
    public interface Recorder {
        void record(String loadId, String adSlotName, Map<String, Object> data);
    }

    /** The app's experiment client, as the SDK sees it. */
    public interface EzalterProxy {
        String getParamValue(String paramName, String defaultValue);

        void triggerDiversion(ArrayList<String> params);
    }

    public static final class Builder {
        private String appId;
        private ValueProvider baseUrl;
        private ValueProvider deviceId;
        private ValueProvider appChannel;
        private ValueProvider token;
        private ValueProvider oaid;
        private Recorder recorder;
        private EzalterProxy ezalterProxy;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder baseUrl(ValueProvider baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder deviceId(ValueProvider deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder appChannel(ValueProvider appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public Builder token(ValueProvider token) {
            this.token = token;
            return this;
        }

        public Builder oaid(ValueProvider oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder recorder(Recorder recorder) {
            this.recorder = recorder;
            return this;
        }

        public Builder ezalterProxy(EzalterProxy ezalterProxy) {
            this.ezalterProxy = ezalterProxy;
            return this;
        }

        public NagaSdkConfig build() {
            return new NagaSdkConfig(this);
        }
    }
}
