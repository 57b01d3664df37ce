package com.tool.account;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class LoginDialogFragment$1$AjcClosure1 extends AroundClosure {
    public LoginDialogFragment$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Argument order must match the array built in onClick: listener, view, join point.
        LoginDialogFragment$1.onClick_aroundBody0(
                (LoginDialogFragment$1) state[0],
                (View) state[1],
        (org.aspectj.lang.JoinPoint)state[2]);
        return null;
    }
}
