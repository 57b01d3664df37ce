package com.daltedex.matrixbase.mvp.view;

import android.content.Context;
import android.os.Bundle;

import com.daltedex.matrixbase.mvp.presenter.IBasePresenter;

/**
 * BaseDialog with a presenter. The presenter is created once, in the first onCreate. It is
 * attached while the dialog shows (onStart to onStop) if the dialog implements its contract's
 * IView; a dialog that is no IBaseView keeps an unattached presenter.
 */
public abstract class MvpDialog<P extends IBasePresenter> extends BaseDialog {

    protected P mPresenter;

    public MvpDialog(Context context) {
        super(context);
    }

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null && this instanceof IBaseView) {
            mPresenter.attachView((IBaseView) this);
        }
    }

    @Override
    protected void onStop() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onStop();
    }
}
