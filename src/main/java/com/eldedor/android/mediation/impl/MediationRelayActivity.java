package com.eldedor.android.mediation.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * The Activity RelayActivityManager lends: transparent, untouchable, gone once its tasks ran.
 */
public class MediationRelayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        RelayActivityManager.getInstance().onRelayCreated(this);
        finish();
    }
}
