/*
 * Callbacks a splash ad gives when shown, failed, clicked, skipped or finished.
 */
package com.eldedor.android.mediation.api;

public interface ISplashListener {
    void onPresent();

    void onError();

    void onClick();

    void onSkipOrFinish();
}
