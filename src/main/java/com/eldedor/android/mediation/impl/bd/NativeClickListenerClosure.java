package com.eldedor.android.mediation.impl.bd;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Holds the listener, the clicked view and the join point for the woven onClick
public class NativeClickListenerClosure extends AroundClosure
{
	public NativeClickListenerClosure(Object[] state)
	{
		super(state);
	}

	@Override
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		NativeClickListener.onClickBody((NativeClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
