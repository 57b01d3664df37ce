/*
 * Forwards clicks on a native ad's content view to Baidu and the mediation layer, routed through
 * ClickTraceAspect. onClick builds an AspectJ join point from the static part prepared at class
 * load. It packs the listener, the view and the join point into a NativeClickListenerClosure and
 * hands that to the aspect. The closure's run calls onClickBody, which does the actual work.
 */
package com.eldedor.android.mediation.impl.bd;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NativeClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and reused for every click.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    NativeClickListener(BaiduNativeMaterial material, View view) {
        this.material = material;
        this.view = view;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory(com.game.matrix_moneyball.StringDecoder.decode(""), NativeClickListener.class);
        clickJoinPoint = factory.makeSJP(com.game.matrix_moneyball.StringDecoder.decode(""),
                factory.makeMethodSig(com.game.matrix_moneyball.StringDecoder.decode(""), com.game.matrix_moneyball.StringDecoder.decode(""),
                        com.game.matrix_moneyball.StringDecoder.decode(""),
                        com.game.matrix_moneyball.StringDecoder.decode(""), com.game.matrix_moneyball.StringDecoder.decode(""),
                        "", com.game.matrix_moneyball.StringDecoder.decode("")), 0);
    }

    // The original click handling, run by the tracing aspect through the closure
    static final void onClickBody(NativeClickListener listener, View v, JoinPoint joinPoint) {
        // Does nothing once the material has been destroyed and its response nulled. The click is
        // handled against the registered content view rather than the clicked v, then counted on
        // the material and tracked.
        if (listener.material.nativeResponse != null) {
            listener.material.nativeResponse.handleClick(listener.view);
            listener.material.onClick();
            BDPlatform.platformUniform.trackAdClick(listener.material);
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        // onClickBody runs only when the aspect runs this closure.
        aspect.traceClick(new NativeClickListenerClosure(state).linkClosureAndJoinPoint(69648));
    }

    final BaiduNativeMaterial material;
    final View view;
}
