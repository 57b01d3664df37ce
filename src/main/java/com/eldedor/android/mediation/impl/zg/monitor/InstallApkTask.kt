/*
 * Watches for the install of one APK file. Invoking the task reads the package name from the file
 * and registers a receiver through ZGSDK. When a package-added broadcast names that package, the
 * receiver unregisters itself and then calls onInstalled, so the callback runs at most once.
 */
package com.eldedor.android.mediation.impl.zg.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Runs the callback once the package of the APK is installed.
 */
internal class InstallApkTask(
    private val context: Context,
    private val path: String,
    private val onInstalled: () -> Unit
) {
    operator fun invoke() {
        // If the APK's package cannot be read, the task returns without registering and the
        // callback never runs.
        val packageName = ZGUtils.parsePackageName(context, path) ?: return
        ZGSDK.registerPackageReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(receiverContext: Context, intent: Intent) {
                if (intent.action == Intent.ACTION_PACKAGE_ADDED && intent.data?.schemeSpecificPart == packageName) {
                    context.applicationContext.unregisterReceiver(this)
                    onInstalled()
                }
            }
        })
    }
}
