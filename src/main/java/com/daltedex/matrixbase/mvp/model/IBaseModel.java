package com.daltedex.matrixbase.mvp.model;

import rx.Subscription;

/**
 * Model side of the MVP triple. A model keeps the subscriptions of its requests so that the
 * presenter can release them all at once when its view goes away.
 */
public interface IBaseModel {

    /**
     * Keeps the subscription until unSubscribe. A null subscription is ignored.
     */
    void addSubscribe(Subscription subscription);

    /**
     * Unsubscribes everything added so far. The model stays usable for new requests.
     */
    void unSubscribe();
}
