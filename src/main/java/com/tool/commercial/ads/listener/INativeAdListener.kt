/*
 * Callback with success and failure hooks that both default to doing nothing.
 */
package com.tool.commercial.ads.listener

interface INativeAdListener {
    fun onSuccess() {}

    fun onFail() {}
}
