package com.eldedor.android.mediation.impl.zg.monitor

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.eldedor.android.mediation.Constants
import com.eldedor.android.mediation.impl.zhuiguang.TemplateConfig
import java.util.concurrent.Executors

/**
 * ZG: keeps the app-download ads the materials tracked (ZGRecorder, in its database) and follows
 * what became of their apps: downloads finished (a RecursiveFileObserver on the SDKs' download
 * directory), installs and uninstalls (package broadcasts) and launches (onActivateApp).
 */
object ZGSDK {
    @SuppressLint("StaticFieldLeak")
    lateinit var mContext: Context
        private set

    /**
     * The template config of the ZG tu; its priority is how many days after an uninstall the
     * app's ads are not tracked.
     */
    var globalConfig: TemplateConfig? = null

    private val worker = Executors.newSingleThreadExecutor { Thread(it, "zg-worker").apply { isDaemon = true } }
    private var downloadObserver: RecursiveFileObserver? = null

    private val packageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val packageName = intent.data?.schemeSpecificPart ?: return
            runOnWorkerThread {
                ZGRecorder.updateAppApkInstallState(packageName, findLastRecordByPackageName(packageName)?.apkPath ?: "")
            }
        }
    }

    fun isDebug() = Constants.DEBUG

    fun getVersion() = Constants.VERSION_CODE.toString()

    fun runOnWorkerThread(task: () -> Unit) {
        worker.execute(task)
    }

    /**
     * Starts watching downloads and package changes; later calls do nothing.
     */
    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {
        if (::mContext.isInitialized) return
        mContext = context.applicationContext
        ApkFileLocator.downloadDir(mContext)?.let {
            downloadObserver = RecursiveFileObserver(mContext, it.path, ZGRecorder::recordAppApkDownloadFinished).apply { startWatching() }
        }
        registerPackageReceiver(mContext, packageReceiver, Intent.ACTION_PACKAGE_REMOVED)
    }

    internal fun registerPackageReceiver(context: Context, receiver: BroadcastReceiver, vararg moreActions: String) {
        val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply {
            moreActions.forEach { addAction(it) }
            addDataScheme("package")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.applicationContext.registerReceiver(receiver, filter)
        }
    }

    /**
     * Answers, on the worker thread, with the records not deleted, newest first; null when the
     * database cannot be read.
     */
    @JvmStatic
    fun queryAllAvailableRecord(callback: (List<ZGRecord>?) -> Unit) {
        runOnWorkerThread { callback(queryRecords(ZGRecord.IS_DELETED + "=?", "0", null)) }
    }

    fun findLastRecordByPackageName(packageName: String): ZGRecord? =
        queryRecords(ZGRecord.PACKAGE_NAME + "=?", packageName, "1")?.firstOrNull()

    fun findLastRecordByApkPath(apkPath: String): ZGRecord? =
        queryRecords(ZGRecord.APK_PATH + "=?", apkPath, "1")?.firstOrNull()

    fun getPlacementOfPackage(packageName: String): String? = findLastRecordByPackageName(packageName)?.placement

    /**
     * The record's app was launched: by ZG's guide, or found launched (detected).
     */
    fun onActivateApp(record: ZGRecord, detected: Boolean) {
        val now = System.currentTimeMillis()
        record.isOpened = true
        record.lastOpenTime = now
        if (record.activateTime == 0L) record.activateTime = now
        runOnWorkerThread {
            try {
                val values = ContentValues().apply {
                    put(ZGRecord.IS_OPENED, true)
                    put(ZGRecord.LAST_OPEN_TIME, record.lastOpenTime)
                    put(ZGRecord.ACTIVATE_TIME, record.activateTime)
                }
                ZGRecorder.dbHelper.writableDatabase.update(ZGRecorder.TABLE_NAME_ZG_EVENT, values,
                    ZGRecord.PACKAGE_NAME + "=?", arrayOf(record.packageName))
            } catch (e: Throwable) {
                LogHolder.loge { "activate " + record.packageName + ": " + e.message }
            }
            AppConversionCollection.getInstance().recordData("zg_app_activated", mapOf("ssp" to record.sspId,
                "package" to record.packageName, "placement" to record.placement, "by_guide" to !detected))
        }
    }

    private fun queryRecords(selection: String, value: String, limit: String?): List<ZGRecord>? = try {
        ZGRecorder.dbHelper.readableDatabase.query(ZGRecorder.TABLE_NAME_ZG_EVENT, null, selection, arrayOf(value),
            null, null, ZGRecord.RECORD_TIME + " DESC", limit).use {
            val cursor = RecordCursor(it)
            val records = mutableListOf<ZGRecord>()
            while (cursor.moveToNext()) records.add(cursor.toRecord())
            records
        }
    } catch (e: Throwable) {
        LogHolder.loge { "query " + selection + ": " + e.message }
        null
    }
}
