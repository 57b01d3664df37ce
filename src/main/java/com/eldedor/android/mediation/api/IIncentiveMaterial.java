package com.eldedor.android.mediation.api;

import java.util.Map;

/**
 * A rewarded video.
 */
public interface IIncentiveMaterial extends IMaterial {
    boolean isExpired();

    /**
     * What the network tells about the advertised app, or null when it tells nothing.
     */
    Map<String, Object> getOpenData();
}
