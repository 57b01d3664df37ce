// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobad.feeds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Options of a feed load: the app-download confirm policy and extra key/values. */
public final class RequestParameters {
    private final int downloadAppConfirmPolicy;
    private final Map<String, String> extras;

    private RequestParameters(Builder b) {
        this.downloadAppConfirmPolicy = b.downloadAppConfirmPolicy;
        this.extras = Collections.unmodifiableMap(new HashMap<>(b.extras));
    }

    public int getAPPConfirmPolicy() {
        return downloadAppConfirmPolicy;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public static final class Builder {
        private int downloadAppConfirmPolicy;
        private final Map<String, String> extras = new HashMap<>();

        public Builder downloadAppConfirmPolicy(int policy) {
            this.downloadAppConfirmPolicy = policy;
            return this;
        }

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
