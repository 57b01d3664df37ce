package com.daltedex.smartdialer.assist;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BrowserActivity$5$AjcClosure1 extends AroundClosure {
    public BrowserActivity$5$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Same order as the array built in onClick: listener, view, join point.
        BrowserActivity$5.onClick_aroundBody0((BrowserActivity$5) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
