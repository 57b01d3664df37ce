package com.cloud.autotrack.tracer.aspect;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;

import com.cloud.autotrack.tracer.Tracer;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice for woven click handlers. A woven onClick(View) packs its original body into an
 * AroundClosure and calls
 * {@code ClickTraceAspect.aspectOf().traceClick(closure.linkClosureAndJoinPoint(flags))}; the
 * advice records the click with the tracer and then runs the body.
 */
public class ClickTraceAspect {

    private static final String TAG = "ClickTrace";
    private static final ClickTraceAspect INSTANCE = new ClickTraceAspect();

    private ClickTraceAspect() {
    }

    /**
     * The single aspect instance.
     */
    public static ClickTraceAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Records the click, then proceeds: proceed() runs the linked closure as
     * closure.run(closure.getState()), i.e. the original click body. A tracing failure never
     * stops the body; an exception from the body reaches the caller unchanged (checked ones
     * wrapped in RuntimeException, as onClick cannot throw them).
     */
    public Object traceClick(ProceedingJoinPoint joinPoint) {
        try {
            Tracer.getInstance().recordClick(pageOf(joinPoint));
        } catch (RuntimeException ex) {
            Log.w(TAG, "click not traced", ex);
        }
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * The Activity of the clicked view, else the Activity whose method was woven, else the object
     * that handled the click.
     */
    private static Object pageOf(ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof View) {
                    Activity activity = findActivity(((View) arg).getContext());
                    if (activity != null) {
                        return activity;
                    }
                }
            }
        }
        Object handler = joinPoint.getThis();
        if (handler instanceof Context) {
            Activity activity = findActivity((Context) handler);
            if (activity != null) {
                return activity;
            }
        }
        return handler;
    }

    private static Activity findActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            if (!(current instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                return null;
            }
            current = base;
        }
        return null;
    }
}
