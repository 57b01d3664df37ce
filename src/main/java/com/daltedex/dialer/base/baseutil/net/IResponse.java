/*
 * Callback for one request: the value on success, else code and message.
 */
package com.daltedex.dialer.base.baseutil.net;

public interface IResponse<T> {
    void onSuccess(T t);

    void onFail(int code, String msg);
}
