/*
 * Receives the outcome of a recorded press. onFailed returns whether the failure was handled;
 * false lets the caller show its own message.
 */
package com.tool.riskcontrol;

import android.view.View;

public abstract class CouponStatCallback {
    public abstract void onSuc(View view, int result, String clickTag);
    public boolean onFailed(){
        return false;
    }
}
