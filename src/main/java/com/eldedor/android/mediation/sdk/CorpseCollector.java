package com.eldedor.android.mediation.sdk;

/**
 * Hears each ad a GatedLoader fills, for the host to follow ads that are never shown.
 */
public interface CorpseCollector {
    void collect(int slot, int category, String adId, String session, long requestTime);
}
