package com.tool.commercial.ads.zg;

import android.view.View;

import org.aspectj.a.a.a;

public class OnClickClosure extends a {

    public OnClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Reads the constructor's array, not the argument. Slot 0 is the listener and slot 1 the
        // View.
        Object[] restate = this.state;
        FlRootClickListener.onClickAroundBody((FlRootClickListener) restate[0], (View) restate[1], (org.aspectj.lang.a) restate[2]);
        return null;
    }

}
