/*
 * Shows a dialog that neither back nor outside taps can cancel, whose confirm button opens the
 * system app-details settings page for this package, where the user can clear its data. Show and
 * dismiss do nothing once the activity is no longer alive, and they drop any exception from the
 * window.
 */
package com.daltedex.smartdialer.checkupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.daltedex.matrixbase.utils.ContextUtil;
import com.game.matrix_moneyball.R;

public class ClearCacheDialog extends Dialog {
    private Activity mActivity;

    public ClearCacheDialog(Activity context) {
        super(context);
        this.mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_cache);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.y = -80;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);

        // The confirm button does not dismiss the dialog either, so it is still shown when the
        // user returns from settings; closing it is up to the caller.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            Intent clear = new Intent();
            clear.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package: scheme URI selects this app's own entry in system settings.
            clear.setData(Uri.parse("package:" + mActivity.getPackageName()));
            mActivity.startActivity(clear);
        });
    }

    @Override
    public void show() {
        // Skipped when the activity is gone; exceptions from the superclass are dropped, as in
        // dismiss below.
        if (!ContextUtil.activityIsAlive(mActivity)) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        if (!ContextUtil.activityIsAlive(mActivity)) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }
}
