/*
 * Builds its whole view in the private constructor, so the setters only change texts or swap
 * listeners afterwards. The click handlers read the listener fields at click time, so a listener
 * set after creation, even while the dialog shows, takes effect on the next click.
 */
package com.daltedex.smartdialer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.game.matrix_moneyball.R;

/**
 * The app's plain message dialog: a title, a message, a positive button and, for type 2, a
 * negative one. A button without a listener of its own dismisses the dialog.
 */
public class TDialog extends Dialog {

    public interface OnPositiveBtnClickListener {
        void onClick();
    }

    public interface OnNegativeBtnClickListener {
        void onClick();
    }

    /**
     * Setting a listener replaces this default, so a custom listener must dismiss the dialog
     * itself if the dialog should close.
     */
    private OnPositiveBtnClickListener mPositiveListener = this::dismiss;
    private OnNegativeBtnClickListener mNegativeListener = this::dismiss;

    /**
     * type 1: positive button only; 2: positive and negative buttons.
     */
    public static TDialog getDefaultDialog(Activity activity, int type, String title, String message) {
        return new TDialog(activity, type, title, message);
    }

    private TDialog(Activity activity, int type, String title, String message) {
        super(activity);
        setContentView(R.layout.dialog_t);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.tv_positive).setOnClickListener(v -> mPositiveListener.onClick());
        findViewById(R.id.tv_negative).setOnClickListener(v -> mNegativeListener.onClick());
        // Any type other than 2, not only 1, hides the negative button.
        findViewById(R.id.tv_negative).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Can be called right after getDefaultDialog, since the views exist from the constructor on.
     */
    public void setPositiveBtnText(String text) {
        ((TextView) findViewById(R.id.tv_positive)).setText(text);
    }

    public void setNegativeBtnText(String text) {
        ((TextView) findViewById(R.id.tv_negative)).setText(text);
    }

    public void setOnPositiveBtnClickListener(OnPositiveBtnClickListener listener) {
        mPositiveListener = listener;
    }

    public void setOnNegativeBtnClickListener(OnNegativeBtnClickListener listener) {
        mNegativeListener = listener;
    }
}
