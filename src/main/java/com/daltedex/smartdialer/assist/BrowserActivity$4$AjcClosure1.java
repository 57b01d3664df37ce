package com.daltedex.smartdialer.assist;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BrowserActivity$4$AjcClosure1 extends AroundClosure {
    public BrowserActivity$4$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Same order as the array built in onClick: listener, view, join point.
        BrowserActivity$4.onClick_aroundBody0((BrowserActivity$4) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
