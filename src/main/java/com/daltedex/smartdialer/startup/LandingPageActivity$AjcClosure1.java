package com.daltedex.smartdialer.startup;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LandingPageActivity$AjcClosure1 extends AroundClosure {
    public LandingPageActivity$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Same order as the array built in onClick: activity, view, join point.
        LandingPageActivity.onClick_aroundBody0((LandingPageActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
