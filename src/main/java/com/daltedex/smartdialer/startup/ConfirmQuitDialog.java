package com.daltedex.smartdialer.startup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.daltedex.matrixbase.mvp.view.BaseDialog;
import com.game.matrix_moneyball.R;

/**
 * Asked when the user declines the landing page's terms: agree after all, or quit. Both buttons
 * go to the caller's listener, which tells them apart by id and dismisses the dialog.
 */
public class ConfirmQuitDialog extends BaseDialog {
    private final View.OnClickListener mClickListener;

    public ConfirmQuitDialog(Activity activity, View.OnClickListener clickListener) {
        super(activity);
        mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_quit);
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.tv_agree_user_privacy).setOnClickListener(mClickListener);
        findViewById(R.id.tv_quit_app).setOnClickListener(mClickListener);
    }
}
