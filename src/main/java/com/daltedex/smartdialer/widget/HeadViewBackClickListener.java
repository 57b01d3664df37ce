/*
 * Back-icon listener for HeadView that gives each click to ClickTraceAspect instead of acting
 * directly. The aspect gets a closure whose run calls onBackClickBody, and that method invokes the
 * view's callback if one is set.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class HeadViewBackClickListener implements View.OnClickListener {
    final HeadView headView;

    HeadViewBackClickListener(HeadView headView) {
        this.headView = headView;
    }


    // Routes the click through the autotrack aspect, which then runs onBackClickBody.
    @Override
    public void onClick(View v) {
        com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf().traceClick(new HeadViewBackClickListenerClosure(new Object[]{this, v, Factory.makeJP(joinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * The null check is needed because only HeadView.initData assigns the callback.
     */
    static final void onBackClickBody(HeadViewBackClickListener listener, View v, JoinPoint clickJoinPoint) {
        if (listener.headView.mCallBack != null) {
            listener.headView.mCallBack.onBackClick();
        }
    }

    /**
     * Built once in the static block and shared by every instance. onClick passes it to
     * Factory.makeJP to make one join point per click.
     */
    private static JoinPoint.StaticPart joinPoint = null;
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory joinPointFactory = new Factory("HeadView.java", HeadViewBackClickListener.class);
        joinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.widget.HeadView$1", "android.view.View", "v", "", "void"), 53);
    }
}
