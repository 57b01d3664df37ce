package com.tool.account;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class LoginPreActivity$AjcClosure1 extends AroundClosure {
    public LoginPreActivity$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginPreActivity.onClickBody((LoginPreActivity) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
