package com.eldedor.android.mediation.impl.zg.frozen

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.eldedor.android.mediation.impl.zg.monitor.ZGRecord

/**
 * Freezes the records whose goal was reached outside ZG: installed, never opened through ZG, yet
 * their app has left the stopped state a new install starts in, so it was launched already.
 */
object FrozenFilter {
    fun filter(
        context: Context,
        records: List<ZGRecord>,
        onKept: (List<ZGRecord>) -> Unit,
        onFrozen: (List<ZGRecord>) -> Unit
    ) {
        val (frozen, kept) = records.partition { it.isInstalled && !it.isOpened && wasLaunched(context, it.packageName) }
        if (frozen.isNotEmpty()) onFrozen(frozen)
        onKept(kept)
    }

    private fun wasLaunched(context: Context, packageName: String): Boolean = try {
        context.packageManager.getApplicationInfo(packageName, 0).flags and ApplicationInfo.FLAG_STOPPED == 0
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
