package com.eldedor.android.mediation.api;

/**
 * The cost per action the server pays for re-promoted apps.
 */
public interface ICpaUpdater {
    boolean isOpenCpaServerUpdate();

    void updateMaterialCpa(String packageName, int sspId, Runnable onUpdated);

    Double getMaterialCpa(String packageName, int sspId);
}
