package com.daltedex.matrixbase.mvp.presenter;

import com.daltedex.matrixbase.mvp.model.IBaseModel;
import com.daltedex.matrixbase.mvp.view.IBaseView;

/**
 * Presenter base. The model comes from createModel() on the first attachView, not from the
 * constructor, so a Kotlin subclass is fully initialised before createModel runs. Subclasses
 * reach the model through mModel and the view through getView() (Kotlin: view), both null while
 * detached, which is why callers use mModel?. and view?.
 */
public abstract class BasePresenter<V extends IBaseView, M extends IBaseModel> implements IBasePresenter<V, M> {

    protected M mModel;
    private V mView;

    protected abstract M createModel();

    @Override
    public void attachView(V view) {
        mView = view;
        if (mModel == null) {
            mModel = createModel();
        }
    }

    /**
     * Requests still running are unsubscribed, so their results never reach a dead view. The
     * model is kept for a later attachView.
     */
    @Override
    public void detachView() {
        mView = null;
        if (mModel != null) {
            mModel.unSubscribe();
        }
    }

    public V getView() {
        return mView;
    }
}
