package com.daltedex.dialer.base.ui;

import android.app.Dialog;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * AndroidX DialogFragment base for the app's dialogs.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Removes the dialog's title bar. Call it from onCreateView: the dialog exists by then and its
     * content is not set yet. Does nothing when there is no dialog.
     */
    protected void hideTitle() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }
}
