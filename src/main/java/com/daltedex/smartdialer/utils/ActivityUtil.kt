/*
 * Reports whether the Activity behind a Context is gone, unwrapping ContextWrapper layers to reach
 * it.
 */
package com.daltedex.smartdialer.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build

object ActivityUtil {
    fun isActivityDestroyed(context: Context): Boolean {
        val activity = findActivity(context)
        activity?.let {
            // isDestroyed exists only from API 17, so older versions check isFinishing alone.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                it.isDestroyed || it.isFinishing
            } else {
                it.isFinishing
            }
        }
        // A context with no Activity beneath it counts as destroyed.
        return true
    }

    private fun findActivity(ctx: Context): Activity? {
        if (ctx is Activity) {
            return ctx
        }
        if (ctx is ContextWrapper) {
            return findActivity(ctx.baseContext)
        }
        return null
    }
}
