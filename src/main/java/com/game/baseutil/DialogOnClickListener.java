package com.game.baseutil;

/**
 * Button callback of the app's dialogs.
 */
public interface DialogOnClickListener {
    void onMidButtonOneClick();
}
