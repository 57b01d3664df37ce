/*
 * AspectJ around-closure: run passes the state slots, a FlRootClickListener, the clicked View and
 * the JoinPoint, to FlRootClickListener.onClickAroundBody and returns null.
 */
package com.tool.commercial.ads.zg;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {

    public OnClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FlRootClickListener.onClickAroundBody((FlRootClickListener) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }

}
