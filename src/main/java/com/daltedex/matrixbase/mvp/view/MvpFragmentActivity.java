package com.daltedex.matrixbase.mvp.view;

import android.os.Bundle;

import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.matrixbase.mvp.presenter.IBasePresenter;

/**
 * BaseFragmentActivity with a presenter. The presenter is created and, when the activity
 * implements its contract's IView, attached in onCreate, so mPresenter is ready for the
 * subclass's code after super.onCreate. It is detached in onDestroy, which also cancels the
 * model's pending requests.
 */
public abstract class MvpFragmentActivity<P extends IBasePresenter> extends BaseFragmentActivity {

    protected P mPresenter;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null && this instanceof IBaseView) {
            mPresenter.attachView((IBaseView) this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
