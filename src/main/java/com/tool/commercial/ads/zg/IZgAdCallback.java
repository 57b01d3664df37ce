/*
 * Ad event callback whose four hooks do nothing unless overridden.
 */
package com.tool.commercial.ads.zg;

public abstract class IZgAdCallback {
    public void onAdClickAction() {}
    public void onFetchSuccess() {}
    public void onFetchFailed() {}
    public void onDisable() {}
}
