/*
 * Base loading dialog that back presses and outside touches can't cancel at first. showLoading
 * shows it, runs the subclass's loadAnimation, and schedules the dialog to become cancelable after
 * 80 seconds. dismissLoading removes that pending change and dismisses only if the dialog is
 * showing. The Handler uses the looper of the thread that built the dialog.
 */
package com.tool.commercial.ads.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.daltedex.matrixbase.utils.RxBus;
import com.daltedex.matrixbase.utils.RxBusEvent;

public abstract class AbsLoadingDialog extends Dialog {

    private Handler mCancelableHandler = new Handler();
    private Runnable runnable = () -> AbsLoadingDialog.this.setCancelable(true);

    public AbsLoadingDialog(@NonNull Context context) {
        super(context);
        RxBus.getIns().post(new RxBusEvent(3));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    protected abstract void loadAnimation();

    public void showLoading() {
        try {
            super.show();
            loadAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 80 * 1000 ms is 80 seconds; this is posted even when showing or the animation threw.
        mCancelableHandler.postDelayed(runnable, 80 * 1000);
    }

    public void dismissLoading() {
        if (mCancelableHandler != null) {
            mCancelableHandler.removeCallbacks(runnable);
        }
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
