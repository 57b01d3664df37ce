package com.daltedex.dialer.base.baseutil.net;

/**
 * Network request settings supplied by the host through BaseUtil.IAdapter. No settings are
 * defined yet; BaseUtil only builds and caches the instance.
 */
public class RequestConfig {

    RequestConfig() {
    }

    static public class RequestConfigBuilder {

        public RequestConfig build() {
            return new RequestConfig();
        }
    }
}
