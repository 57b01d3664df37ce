package com.daltedex.matrixbase.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Window;

import rx.subscriptions.CompositeSubscription;

/**
 * Dialog base for the app's custom-layout dialogs. The title bar is removed in onCreate, so a
 * subclass calls super.onCreate and then setContentView with its own layout.
 */
public class BaseDialog extends Dialog {

    /**
     * Used when the theme defines no dim amount; it is the platform themes' own value.
     */
    private static final float DEFAULT_DIM_AMOUNT = 0.6f;

    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Subscriptions tied to the dialog. They are cleared in onStop, which runs on every dismiss;
     * clear() keeps the composite open, so a dialog shown again can add new ones.
     */
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the subclass's setContentView, which follows super.onCreate. Once a
        // subclass has set content earlier, the window refuses new features, so it is skipped.
        Window window = getWindow();
        if (window != null && window.peekDecorView() == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCompositeSubscription.clear();
    }

    /**
     * The background dim the dialog's theme asks for (android:backgroundDimAmount). Subclasses
     * that change the dim while showing use this to restore it.
     */
    protected float getDimAmount() {
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.backgroundDimAmount});
        try {
            return a.getFloat(0, DEFAULT_DIM_AMOUNT);
        } finally {
            a.recycle();
        }
    }
}
