package com.daltedex.matrixbase.mvp.presenter;

import com.daltedex.matrixbase.mvp.model.IBaseModel;
import com.daltedex.matrixbase.mvp.view.IBaseView;

/**
 * Presenter side of the MVP triple. MvpFragmentActivity and MvpDialog attach their view after
 * creating the presenter and detach it when they go away.
 */
public interface IBasePresenter<V extends IBaseView, M extends IBaseModel> {

    void attachView(V view);

    /**
     * Drops the view and releases the model's pending requests.
     */
    void detachView();
}
