package com.daltedex.matrixbase.mvp.model;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Default model: request subscriptions are collected in one CompositeSubscription, which
 * BasePresenter clears when its view is detached.
 */
public class BaseModel implements IBaseModel {

    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void addSubscribe(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        mCompositeSubscription.add(subscription);
    }

    /**
     * clear() and not unsubscribe(): the composite stays open, so a presenter attached again can
     * still add requests. Subscriptions added after unsubscribe() would be cancelled at once.
     */
    @Override
    public void unSubscribe() {
        mCompositeSubscription.clear();
    }
}
