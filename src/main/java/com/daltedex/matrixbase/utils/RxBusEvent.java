package com.daltedex.matrixbase.utils;

/**
 * Event posted on RxBus. The state says what happened; TPDTabActivity handles 1 (logout),
 * 2 (login), 3 (screen capture) and 4 (hide the cover).
 */
public class RxBusEvent {

    private final int mState;

    public RxBusEvent(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
