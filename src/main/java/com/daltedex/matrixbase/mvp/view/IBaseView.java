package com.daltedex.matrixbase.mvp.view;

/**
 * View side of the MVP triple, typed by its presenter (P is the contract's IPresenter). It
 * declares no methods: each contract's IView adds its own callbacks. P carries no bound, so the
 * view and presenter types do not bound each other in a cycle.
 */
public interface IBaseView<P> {
}
