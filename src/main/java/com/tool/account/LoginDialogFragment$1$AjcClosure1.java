package com.tool.account;

import android.view.View;

import org.aspectj.a.a.a;

public class LoginDialogFragment$1$AjcClosure1 extends a    {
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
        (org.aspectj.lang.a)state[2]);
        return null;
    }
}
