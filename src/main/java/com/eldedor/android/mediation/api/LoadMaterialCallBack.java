package com.eldedor.android.mediation.api;

/**
 * The end of a request: finished when the tu holds a material afterwards, failed otherwise.
 */
public interface LoadMaterialCallBack {
    void onFinished();

    void onFailed();
}
