package com.tool.account;

import android.view.View;

import org.aspectj.a.a.a;

public class LoginPreActivity$AjcClosure1 extends a {
    public LoginPreActivity$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginPreActivity.onClickBody((LoginPreActivity) state[0], (View) state[1], (org.aspectj.lang.a) state[2]);
        return null;
    }
}
