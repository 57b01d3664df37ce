package com.daltedex.smartdialer.voip;

/**
 * What a page's JS bridge may ask of the browser page that hosts it.
 */
public interface IBrowserController {

    void setForward(String url, String title);

    void setBackward(int action, String url);

    void invokeJSMethod(String method);

    /**
     * Calls the page's JS function named callback, with args (JS source) or none.
     */
    default void doCallback(String callback, String args) {
        invokeJSMethod(callback + "(" + (args == null ? "" : args) + ")");
    }
}
