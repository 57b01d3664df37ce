package com.daltedex.smartdialer.retrofit.model;

/**
 * The cancel request's result: whether the server accepted it.
 */
public class CancelAccountResponseModel {
    public boolean success;
}
