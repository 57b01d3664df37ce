package com.eldedor.android.mediation.sdk;

import java.util.Map;

/**
 * Takes the mediation's own events.
 */
public interface IDataCollect {
    void recordInternalData(String name, Map<String, ?> data);
}
