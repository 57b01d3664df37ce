/*
 * Bundles the listener, the view and the join point so the trace aspect can run the actual back
 * handling.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class HeadViewBackClickListenerClosure extends AroundClosure {
    public HeadViewBackClickListenerClosure(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] enclosingState) {
        // Reads the array given to the constructor, not enclosingState.
        HeadViewBackClickListener.onBackClickBody((HeadViewBackClickListener) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
