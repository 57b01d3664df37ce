package com.eldedor.android.mediation.impl.zg.monitor

import android.util.Log

/**
 * ZG's log, written only in debug builds; the message is built only then.
 */
internal object LogHolder {
    private const val TAG = "ZGSDK"

    fun logi(message: () -> String) {
        if (ZGSDK.isDebug()) Log.i(TAG, message())
    }

    fun logd(message: () -> String) {
        if (ZGSDK.isDebug()) Log.d(TAG, message())
    }

    fun logw(message: () -> String) {
        if (ZGSDK.isDebug()) Log.w(TAG, message())
    }

    fun loge(message: () -> String) {
        if (ZGSDK.isDebug()) Log.e(TAG, message())
    }
}
