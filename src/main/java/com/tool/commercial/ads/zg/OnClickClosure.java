package com.tool.commercial.ads.zg;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {

    public OnClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Reads the constructor's array, not the argument. Slot 0 is the listener and slot 1 the
        // View.
        Object[] restate = this.state;
        FlRootClickListener.onClickAroundBody((FlRootClickListener) restate[0], (View) restate[1], (org.aspectj.lang.JoinPoint) restate[2]);
        return null;
    }

}
