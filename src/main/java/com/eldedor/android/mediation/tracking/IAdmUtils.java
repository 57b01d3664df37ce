package com.eldedor.android.mediation.tracking;

/**
 * Reads the ad markup (Adm) out of a platform's own ad object.
 */
public interface IAdmUtils {
    Adm getAdm(Object ad);
}
