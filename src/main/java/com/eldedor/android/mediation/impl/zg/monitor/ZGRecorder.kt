/*
 * Records app-ad events in a local SQLite database and reports conversion events to
 * AppConversionCollection. The entry point is trackAppAd. It resolves a package name and reports
 * the click. It may shield the ad when the package was uninstalled within the configured number of
 * days. It then looks for a cached APK, and either updates the matching rows or inserts a new
 * ZGRecord. Later download, install and uninstall signals update rows found by package name and
 * APK path, and deleteRecord removes a single row. ZGSDK.mContext must be set before the first
 * database access, because dbHelper reads it then.
 */
package com.eldedor.android.mediation.impl.zg.monitor

import com.eldedor.android.mediation.api.IZGApi
import com.eldedor.android.mediation.api.Repository
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * A Kotlin object, so every caller shares this one instance and its single dbHelper.
 */
object ZGRecorder : IZGApi {
    @JvmField
    val TABLE_NAME_ZG_EVENT: String = com.game.matrix_moneyball.StringDecoder.decode("")
    /**
     * Built on the first access, using the ZGSDK.mContext value at that moment; Kotlin's default
     * lazy is synchronized, so concurrent worker tasks get the same helper.
     */
    internal val dbHelper by lazy {
        DbHelper(ZGSDK.mContext)
    }

    /**
     * Returns an existing APK for the ad, or null. The path given by the caller wins if it exists;
     * otherwise ApkFileLocator is asked by sspId and package name. A null or blank package name
     * returns null even when filePath exists.
     */
    private fun checkCachedApkFile(filePath: String, sspId: Int, packageName: String?): File? {
        if (!packageName.isNullOrBlank()) {
            // A blank path is treated as not cached, without touching the file system.
            val downloadedIsCache = if (filePath.isNotBlank()) {
                val apkFile = File(filePath)
                apkFile.exists()
            } else {
                false
            }
            val file = if (downloadedIsCache) {
                File(filePath)
            } else {
                // The located file is returned only if it exists on disk, so a stale location
                // yields null.
                val locateCachedFile = ApkFileLocator.locate(ZGSDK.mContext, sspId, packageName)
                if (locateCachedFile?.exists() == true) {
                    locateCachedFile
                } else {
                    null
                }
            }
            return file
        }
        return null
    }

    /**
     * 获取卸载时间。无记录时返回-1
     */
    private fun getPackageUninstallTime(packageName: String?): Long {
        // Any null, blank, missing or failing case falls through to the -1 at the end.
        packageName?.let {
            if (it.isNotBlank()) {
                try {
                    // The package name is bound to the single placeholder instead of being
                    // concatenated into the text; trimMargin strips leading whitespace up to a "|"
                    // on each line of the joined query.
                    val rawQuery = dbHelper.readableDatabase.rawQuery((com.game.matrix_moneyball.StringDecoder.decode("")
                            + "?"
                            + com.game.matrix_moneyball.StringDecoder.decode("")).trimMargin(), arrayOf(it))
                    if (rawQuery != null) {
                        val cursor = RecordCursor(rawQuery)
                        try {
                            // Only the first row is read; when several rows match, the others are
                            // ignored.
                            if (cursor.count > 0) {
                                cursor.moveToFirst()
                                return cursor.getLong(cursor.getColumnIndex(com.game.matrix_moneyball.StringDecoder.decode("")))
                            }
                        } finally {
                            // The finally block closes the cursor even on the early return above.
                            cursor.close()
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        return -1
    }

    /**
     * Normalises an APK path. A path with the decoded prefix is returned untouched. Otherwise,
     * when the decoded marker is found at index i, the path is cut to its first i + 4 characters:
     * a marker at index 20 keeps characters 0 to 23.
     */
    private fun handleApkFilePath(apkFilePath: String): String {
        var tempPath = apkFilePath
        if (tempPath.startsWith(com.game.matrix_moneyball.StringDecoder.decode(""))) {
            return tempPath
        }
        val i = tempPath.indexOf(com.game.matrix_moneyball.StringDecoder.decode(""))
        if (i != -1) {
            try {
                // If i + 4 is past the end of the string, substring throws; the catch then returns
                // the path unchanged, because the assignment never happened.
                tempPath = tempPath.substring(0, i + 4)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }
        return tempPath
    }

    override fun trackAppAd(recordType: Int,
                   recordSource: Int,
                   sspId: Int,
                   reqId: String,
                   adType: Int,
                   downloadStyle: Int,
                   filePath: String?,
                   title: String?,
                   data: Any?,
                   placement: String?,
                   isClick: Boolean,
                   price: Double) {
        // A null filePath becomes an empty string before normalising. The variable is reassigned
        // on the worker thread when a cached APK is found, so the log message below shows the
        // value from before that.
        var apkFilePath = handleApkFilePath(filePath ?: "")
        LogHolder.logi {
            // The extractor is chosen by sspId and created inside the logging lambda; the worker
            // code below asks AdInfoExtractors again for each field.
            val extractor = AdInfoExtractors.forType(sspId, data)
            (com.game.matrix_moneyball.StringDecoder.decode("")
                    + com.game.matrix_moneyball.StringDecoder.decode("") + isClick + com.game.matrix_moneyball.StringDecoder.decode("")
                    + com.game.matrix_moneyball.StringDecoder.decode("") + recordType + com.game.matrix_moneyball.StringDecoder.decode("")
                    + com.game.matrix_moneyball.StringDecoder.decode("") + recordSource + com.game.matrix_moneyball.StringDecoder.decode("")
                    + com.game.matrix_moneyball.StringDecoder.decode("") + sspId + com.game.matrix_moneyball.StringDecoder.decode("")
                    + com.game.matrix_moneyball.StringDecoder.decode("") + reqId + com.game.matrix_moneyball.StringDecoder.decode("")
                    + com.game.matrix_moneyball.StringDecoder.decode("") + adType + com.game.matrix_moneyball.StringDecoder.decode("")
                    + com.game.matrix_moneyball.StringDecoder.decode("") + downloadStyle + com.game.matrix_moneyball.StringDecoder.decode("")
                    + com.game.matrix_moneyball.StringDecoder.decode("") + apkFilePath
                    + com.game.matrix_moneyball.StringDecoder.decode("") + com.game.matrix_moneyball.StringDecoder.decode("") + title
                    + com.game.matrix_moneyball.StringDecoder.decode("") + com.game.matrix_moneyball.StringDecoder.decode("")
                    + extractor.packageName(data) + com.game.matrix_moneyball.StringDecoder.decode("")
                    + com.game.matrix_moneyball.StringDecoder.decode("") + extractor.title(data)
                    + com.game.matrix_moneyball.StringDecoder.decode("") + com.game.matrix_moneyball.StringDecoder.decode("")
                    + extractor.key(data) + com.game.matrix_moneyball.StringDecoder.decode("")
                    + com.game.matrix_moneyball.StringDecoder.decode("") + extractor.downloadUrl(data)
                    + com.game.matrix_moneyball.StringDecoder.decode("")
                    + com.game.matrix_moneyball.StringDecoder.decode("") + extractor.versionCode(data)
                    + com.game.matrix_moneyball.StringDecoder.decode("") + com.game.matrix_moneyball.StringDecoder.decode("") + placement
                    + com.game.matrix_moneyball.StringDecoder.decode("") + com.game.matrix_moneyball.StringDecoder.decode("") + price)
        }

        // Everything below runs later on the worker thread, so trackAppAd returns before any
        // database or conversion work is done.
        ZGSDK.runOnWorkerThread {
            val packageName = AdInfoExtractors.forType(sspId, data).packageName(data)

            // The install state is read once here and passed to every conversion callback below;
            // the insert path reads it again.
            val isAppInstalled = ZGUtils.isPackageInstalled(ZGSDK.mContext, packageName)
            // 1 marks a real click and 2 a non-click. The value goes to every callback, is written
            // on update only when isClick is false, and is passed as recordSource on insert.
            val clickType = if (isClick) 1 else 2
            // The click is reported before the package-name and shield checks, so it is sent even
            // when this task returns early further down.
            AppConversionCollection.getInstance().onAppAdClicked(sspId,
                    packageName,
                    isAppInstalled,
                    reqId,
                    placement,
                    clickType)

            // 包名为空时需从apk文件路径中解析
            var packageName2 = packageName
            // Only sspId 118 may recover a missing package name, by parsing the APK at
            // apkFilePath. A blank path for 118, or any other sspId, logs a warning and stops with
            // no database write. The parse may still return null, and the flow then continues with
            // that null.
            if (packageName2.isNullOrBlank()) {
                if (sspId == 118) {
                    if (apkFilePath.isNotBlank()) {
                        packageName2 = ZGUtils.parsePackageName(ZGSDK.mContext, apkFilePath)
                    } else {
                        LogHolder.logw { com.game.matrix_moneyball.StringDecoder.decode("") + reqId + com.game.matrix_moneyball.StringDecoder.decode("") }
                        return@runOnWorkerThread
                    }
                } else {
                    LogHolder.logw { com.game.matrix_moneyball.StringDecoder.decode("") + reqId + com.game.matrix_moneyball.StringDecoder.decode("") }
                    return@runOnWorkerThread
                }
            }
            // Missing config or a priority of 0 or less disables the recent-uninstall check.
            val priority = ZGSDK.globalConfig?.priority ?: 0
            if (priority > 0) {
                val uninstallTime = getPackageUninstallTime(packageName2)
                val lastUninstallTime = System.currentTimeMillis() - uninstallTime
                // getPackageUninstallTime returns -1 when there is no record, so the first
                // condition skips that case. Example: with priority 3, an uninstall 2 days ago
                // gives 172,800,000 ms, which is below 259,200,000 ms, so the ad is shielded.
                if (uninstallTime > 0 && lastUninstallTime < TimeUnit.DAYS.toMillis(priority.toLong())) {
                    LogHolder.logw {
                        (com.game.matrix_moneyball.StringDecoder.decode("") + packageName2
                                + com.game.matrix_moneyball.StringDecoder.decode("")
                                + priority + com.game.matrix_moneyball.StringDecoder.decode(""))
                    }
                    // A shielded ad is reported and the task ends, with no row updated or
                    // inserted.
                    AppConversionCollection.getInstance().onShieldAppAd(sspId, packageName2, isAppInstalled, reqId, placement, clickType)
                    return@runOnWorkerThread
                }
            }

            val materialKey = AdInfoExtractors.forType(sspId, data).key(data)
            val newTitle = AdInfoExtractors.forType(sspId, data).title(data) ?: title
            val materialLink = AdInfoExtractors.forType(sspId, data).downloadUrl(data)
            val materialVc = AdInfoExtractors.forType(sspId, data).versionCode(data)


            // Set only when a cached APK is found; it controls the extra columns on update and the
            // cache fields on insert.
            var isCachedUseful = false

            // When a cached file exists, its absolute path replaces apkFilePath for the update or
            // insert. The download is reported at once with the cache flag set to true.
            checkCachedApkFile(apkFilePath, sspId, packageName2)?.let {
                // 记录使用缓存的事件
                apkFilePath = it.absolutePath
                LogHolder.logd { com.game.matrix_moneyball.StringDecoder.decode("") + it.absolutePath + "" }
                AppConversionCollection.getInstance().onAdDownloaded(sspId, packageName2, reqId, placement, true, isAppInstalled)
                isCachedUseful = true
            }

            // Becomes true once at least one existing row matches; the insert further down runs
            // only while it stays false.
            var saved = false
            try {
                // recordType, recordSource and sspId are placed straight into the query text.
                // reqId and the package name, with null turned into "", fill the two placeholders
                // in that order.
                val rawQuery = dbHelper.readableDatabase.rawQuery((com.game.matrix_moneyball.StringDecoder.decode("")
                        + recordType
                        + com.game.matrix_moneyball.StringDecoder.decode("")
                        + recordSource
                        + com.game.matrix_moneyball.StringDecoder.decode("")
                        + sspId
                        + com.game.matrix_moneyball.StringDecoder.decode("")
                        + "?"
                        + com.game.matrix_moneyball.StringDecoder.decode("")
                        + "?"
                        + com.game.matrix_moneyball.StringDecoder.decode("")).trimMargin(), arrayOf(reqId, packageName2 ?: ""))

                if (rawQuery != null) {
                    val cursor = RecordCursor(rawQuery)
                    try {
                        if (cursor.count > 0) {
                            cursor.moveToFirst()
                            // 已有记录时只更新，不再插入
                            saved = true
                            // Every matching row is updated on its own, each against its own
                            // stored values.
                            do {
                                val materialKeyCacheDb = cursor.getString(cursor.getColumnIndex(com.game.matrix_moneyball.StringDecoder.decode("")))
                                val titleCacheDb = cursor.getString(cursor.getColumnIndex(com.game.matrix_moneyball.StringDecoder.decode("")))
                                val materialUrlCacheDb = cursor.getString(cursor.getColumnIndex(com.game.matrix_moneyball.StringDecoder.decode("")))
                                val filePathCacheDb = cursor.getString(cursor.getColumnIndex(com.game.matrix_moneyball.StringDecoder.decode("")))
                                val placementCacheDb = cursor.getString(cursor.getColumnIndex(com.game.matrix_moneyball.StringDecoder.decode("")))
                                val isInstalledCacheDb = cursor.getBoolean(cursor.getColumnIndex(com.game.matrix_moneyball.StringDecoder.decode("")), false)
                                val isAppRealClicked = cursor.getBoolean(cursor.getColumnIndex(com.game.matrix_moneyball.StringDecoder.decode("")), false)

                                // columnValue holds the assignment fragments and bindArgs the
                                // values for the "?" fragments. They must be added in the same
                                // order, because the reqId and package-name arguments are appended
                                // after bindArgs for the WHERE placeholders.
                                val columnValue = mutableListOf<String>()
                                val bindArgs = mutableListOf<Any?>()

                                // The current time is added first to every update, so each pass
                                // writes at least this column.
                                columnValue.add(com.game.matrix_moneyball.StringDecoder.decode("") + System.currentTimeMillis())
                                // A new value is written only when it is non-blank and differs
                                // from the stored one. For example, a new title equal to the
                                // stored title adds nothing.
                                if (newTitle.isNullOrBlank().not() && newTitle != titleCacheDb) {
                                    columnValue.add(com.game.matrix_moneyball.StringDecoder.decode("") + "?")
                                    bindArgs.add(newTitle)
                                }
                                if (materialKey.isNullOrBlank().not() && materialKey != materialKeyCacheDb) {
                                    columnValue.add(com.game.matrix_moneyball.StringDecoder.decode("") + "?")
                                    bindArgs.add(materialKey)
                                }
                                // When the download link changes, the version code is written as
                                // well, placed straight into the text with no placeholder.
                                if (materialLink.isNullOrBlank().not() && materialLink != materialUrlCacheDb) {
                                    columnValue.add(com.game.matrix_moneyball.StringDecoder.decode("") + "?")
                                    bindArgs.add(materialLink)
                                    columnValue.add(com.game.matrix_moneyball.StringDecoder.decode("") + materialVc)
                                }
                                if (filePath.isNullOrBlank().not() && filePath != filePathCacheDb) {
                                    columnValue.add(com.game.matrix_moneyball.StringDecoder.decode("") + "?")
                                    bindArgs.add(apkFilePath)
                                }
                                if (placement.isNullOrBlank().not() && placement != placementCacheDb) {
                                    columnValue.add(com.game.matrix_moneyball.StringDecoder.decode("") + "?")
                                    bindArgs.add(placement)
                                }

                                // When a cached APK was found: one fixed fragment is added only if
                                // the stored install flag is false. Then the cached path is bound,
                                // and another fixed fragment and the current time are added.
                                if (isCachedUseful) {
                                    if (!isInstalledCacheDb) {
                                        columnValue.add(com.game.matrix_moneyball.StringDecoder.decode(""))
                                    }
                                    columnValue.add(com.game.matrix_moneyball.StringDecoder.decode("") + "?")
                                    bindArgs.add(apkFilePath)
                                    columnValue.add(com.game.matrix_moneyball.StringDecoder.decode(""))
                                    columnValue.add(com.game.matrix_moneyball.StringDecoder.decode("") + System.currentTimeMillis())
                                }
                                // Only a non-click event writes the clickType, which is 2 here.
                                if (!isClick) {
                                    // 详情页点击
                                    columnValue.add(com.game.matrix_moneyball.StringDecoder.decode("") + clickType)
                                }
                                // When the stored row's flag is set, two fixed fragments are added
                                // to the update.
                                if (isAppRealClicked) {
                                    columnValue.add(com.game.matrix_moneyball.StringDecoder.decode(""))
                                    columnValue.add(com.game.matrix_moneyball.StringDecoder.decode(""))
                                }
                                // The price is written on every update as a literal, with no bound
                                // argument.
                                columnValue.add(com.game.matrix_moneyball.StringDecoder.decode("") + price)
                                val joinToString = columnValue.joinToString(separator = com.game.matrix_moneyball.StringDecoder.decode(""))
                                if (joinToString.isNotBlank()) {
                                    // The argument array is bindArgs, then reqId, then the package
                                    // name (or ""). This matches the placeholders from left to
                                    // right.
                                    dbHelper.writableDatabase.execSQL((com.game.matrix_moneyball.StringDecoder.decode("")
                                            + joinToString
                                            + com.game.matrix_moneyball.StringDecoder.decode("")
                                            + recordType
                                            + com.game.matrix_moneyball.StringDecoder.decode("")
                                            + recordSource
                                            + com.game.matrix_moneyball.StringDecoder.decode("")
                                            + sspId
                                            + com.game.matrix_moneyball.StringDecoder.decode("")
                                            + "?"
                                            + com.game.matrix_moneyball.StringDecoder.decode("")
                                            + "?"
                                            + com.game.matrix_moneyball.StringDecoder.decode("")).trimMargin(), (bindArgs + reqId + (packageName2 ?: "")).toTypedArray())
                                }
                            } while (cursor.moveToNext())
                        }
                    } finally {
                        cursor.close()
                    }
                }
            } catch (e: Throwable) {
                // A failure before any row matched leaves saved false, so the insert below still
                // runs; a failure after a match skips the insert.
                e.printStackTrace()
            }

            if (!saved) {
                try {
                    // Inserts one new row built by ZGRecord.toContentValues. Null strings become
                    // "". The cache timestamp is the current time only when a cached APK was used,
                    // and 0 otherwise. The install state is read again at this point.
                    dbHelper.writableDatabase.insert(com.game.matrix_moneyball.StringDecoder.decode(""), null,
                            ZGRecord(recordType,
                                    recordSource,
                                    sspId,
                                    reqId,
                                    adType,
                                    downloadStyle,
                                    isCachedUseful,
                                    ZGUtils.isPackageInstalled(ZGSDK.mContext, packageName2),
                                    false,
                                    if (isCachedUseful) System.currentTimeMillis() else 0,
                                    0L,
                                    0L,
                                    0L,
                                    0L,
                                    apkFilePath,
                                    materialKey ?: "",
                                    packageName = packageName2 ?: "",
                                    appName = newTitle ?: "",
                                    imageUrl = materialLink ?: "",
                                    imageOrientation = 0,
                                    downloadedIsCache = isCachedUseful,
                                    recordSource = clickType,
                                    reqId = placement ?: "",
                                    ecpm = price).toContentValues())
                } catch (e: Throwable) {
                    LogHolder.loge { com.game.matrix_moneyball.StringDecoder.decode("") + e.message }
                    e.printStackTrace()
                }

                // The CPA update runs only after an insert attempt and only for a non-empty
                // package name. It is skipped when Repository returns no updater or the updater
                // reports server updates as closed.
                if (packageName2.isNullOrEmpty().not()) {
                    val cpaUpdater = Repository.getNewCpaUpdater()
                    if (cpaUpdater?.isOpenCpaServerUpdate() == true) {
                        cpaUpdater.updateMaterialCpa(packageName2, sspId, null)
                    }
                }
            }
        }
    }


    @JvmStatic
    fun recordAppApkDownloadFinished(packageName: String, apkPath: String) {
        ZGSDK.runOnWorkerThread {
            // 包名为空时需从apk文件路径中解析
            val thePackageName = packageName.ifEmpty {
                ZGUtils.parsePackageName(ZGSDK.mContext, apkPath) ?: ""
            }
            // The last record is looked up by package name first, then by APK path. With no record
            // at all, sspId falls back to 0 and reqId to "".
            val lastRecord = ZGSDK.findLastRecordByPackageName(thePackageName)
                    ?: ZGSDK.findLastRecordByApkPath(apkPath)

            val sspId = lastRecord?.sspId ?: 0
            val reqId = lastRecord?.reqId ?: ""

            LogHolder.logi {
                (com.game.matrix_moneyball.StringDecoder.decode("")
                        + sspId + com.game.matrix_moneyball.StringDecoder.decode("") + thePackageName
                        + com.game.matrix_moneyball.StringDecoder.decode("") + apkPath)
            }


            val isAppInstalled = ZGUtils.isPackageInstalled(ZGSDK.mContext, thePackageName)
            // The download is always reported here with the cache flag false, before the database
            // is checked.
            AppConversionCollection.getInstance().onAdDownloaded(sspId, thePackageName, ZGSDK.getPlacementOfPackage(thePackageName), reqId, false, isAppInstalled)

            // Only in debug builds and only for sspId 107: the package name stored in the first
            // matching row is logged next to the APK path and the resolved name. Any error in this
            // block is ignored.
            if (ZGSDK.isDebug() && sspId == 107) {
                try {
                    // sspId, the package name and the APK path are placed straight into the query
                    // text, with no bound arguments.
                    val rawQuery = dbHelper.readableDatabase.rawQuery((com.game.matrix_moneyball.StringDecoder.decode("")
                            + sspId
                            + com.game.matrix_moneyball.StringDecoder.decode("")
                            + thePackageName
                            + com.game.matrix_moneyball.StringDecoder.decode("")
                            + apkPath
                            + com.game.matrix_moneyball.StringDecoder.decode("")).trimMargin(), null)
                    if (rawQuery != null) {
                        if (rawQuery.count > 0) {
                            rawQuery.moveToFirst()
                            val packageNameInDb = rawQuery.getString(rawQuery.getColumnIndex(com.game.matrix_moneyball.StringDecoder.decode("")))
                            LogHolder.logw {
                                (com.game.matrix_moneyball.StringDecoder.decode("")
                                        + packageNameInDb + com.game.matrix_moneyball.StringDecoder.decode("") + apkPath
                                        + com.game.matrix_moneyball.StringDecoder.decode("")
                                        + thePackageName + "")
                            }
                        }
                        rawQuery.close()
                    }
                } catch (ignore: Throwable) {
                }
            }

            // This method never inserts a row. It only checks whether a matching row exists, so a
            // download with no earlier trackAppAd row changes nothing in the database.
            var saved = false
            try {
                val rawQuery = dbHelper.readableDatabase.rawQuery((com.game.matrix_moneyball.StringDecoder.decode("")
                        + sspId
                        + com.game.matrix_moneyball.StringDecoder.decode("")
                        + thePackageName
                        + com.game.matrix_moneyball.StringDecoder.decode("")
                        + apkPath
                        + com.game.matrix_moneyball.StringDecoder.decode("")).trimMargin(), null)
                if (rawQuery != null) {
                    // Any row count above zero counts as a match; the cursor is closed straight
                    // after counting.
                    saved = rawQuery.count > 0
                    rawQuery.close()
                }
            } catch (e: Throwable) {
                LogHolder.loge { com.game.matrix_moneyball.StringDecoder.decode("") + e.message }
                e.printStackTrace()
            }

            // 仅在已有记录时更新下载信息
            if (saved) {
                try {
                    // The statement text embeds the current time, then the package name and APK
                    // path, then sspId, the package name and the APK path again, all without
                    // placeholders.
                    dbHelper.writableDatabase.execSQL((com.game.matrix_moneyball.StringDecoder.decode("")
                            + System.currentTimeMillis()
                            + com.game.matrix_moneyball.StringDecoder.decode("")
                            + thePackageName
                            + com.game.matrix_moneyball.StringDecoder.decode("")
                            + apkPath
                            + com.game.matrix_moneyball.StringDecoder.decode("")
                            + sspId
                            + com.game.matrix_moneyball.StringDecoder.decode("")
                            + thePackageName
                            + com.game.matrix_moneyball.StringDecoder.decode("")
                            + apkPath
                            + com.game.matrix_moneyball.StringDecoder.decode("")).trimMargin())
                } catch (e: Throwable) {
                    LogHolder.loge { com.game.matrix_moneyball.StringDecoder.decode("") + e.message }
                    e.printStackTrace()
                }
            }
        }
    }

    @JvmStatic
    fun updateAppApkInstallState(packageName: String?, apkPath: String) {
        LogHolder.logi {
            (com.game.matrix_moneyball.StringDecoder.decode("")
                    + packageName + com.game.matrix_moneyball.StringDecoder.decode("") + com.game.matrix_moneyball.StringDecoder.decode("")
                    + ZGUtils.isPackageInstalled(ZGSDK.mContext, packageName))
        }
        ZGSDK.runOnWorkerThread {
            // A null or blank package name does nothing on the worker; only the log line above is
            // produced.
            if (packageName.isNullOrBlank()) return@runOnWorkerThread

            try {
                // The install state is read again on the worker; this value drives both the
                // callback and the database write.
                val isPackageInstalled = ZGUtils.isPackageInstalled(ZGSDK.mContext, packageName)

                // Without a record, the callbacks get placement "", sspId 0, reqId "", advertiser
                // type 0 and cache flag false.
                val lastRecord = ZGSDK.findLastRecordByPackageName(packageName)
                val placement = lastRecord?.placement ?: ""
                val sspId = lastRecord?.sspId ?: 0
                val reqId = lastRecord?.reqId ?: ""
                val advertiserType = lastRecord?.recordSource ?: 0
                val useLocalCache = lastRecord?.downloadedIsCache ?: false
                if (isPackageInstalled) {
                    // A record with no guide time, or a time of 0, reports a plain install; any
                    // non-zero guide time reports a guided install instead.
                    if ((lastRecord?.lastInstallGuideTime
                                    ?: 0L) == 0L) {
                        AppConversionCollection.getInstance().onAdInstalled(sspId, packageName, apkPath, placement, reqId, advertiserType, useLocalCache, com.game.matrix_moneyball.StringDecoder.decode(""))
                    } else {
                        AppConversionCollection.getInstance().onAdZGGuideInstalled(sspId, packageName, apkPath, placement, reqId, advertiserType, useLocalCache)
                    }
                } else {
                    AppConversionCollection.getInstance().onAppUninstalled(sspId, packageName, placement, reqId, com.game.matrix_moneyball.StringDecoder.decode(""))
                }
                // An installed package gets a statement with the current time and the package
                // name, placed straight into the text.
                if (isPackageInstalled) {
                    dbHelper.writableDatabase.execSQL((com.game.matrix_moneyball.StringDecoder.decode("")
                            + System.currentTimeMillis()
                            + com.game.matrix_moneyball.StringDecoder.decode("")
                            + packageName
                            + com.game.matrix_moneyball.StringDecoder.decode("")).trimMargin())
                } else {
                    // For a package that is not installed, a positive priority runs a statement
                    // that writes the current time. Otherwise a statement with only the package
                    // name runs.
                    val priority = ZGSDK.globalConfig?.priority ?: 0
                    if (priority > 0) {
                        dbHelper.writableDatabase.execSQL((com.game.matrix_moneyball.StringDecoder.decode("")
                                + System.currentTimeMillis()
                                + com.game.matrix_moneyball.StringDecoder.decode("")
                                + packageName
                                + com.game.matrix_moneyball.StringDecoder.decode("")).trimMargin())
                    } else {
                        dbHelper.writableDatabase.execSQL((com.game.matrix_moneyball.StringDecoder.decode("")
                                + packageName
                                + com.game.matrix_moneyball.StringDecoder.decode("")).trimMargin())
                    }
                }
            } catch (e: Throwable) {
                LogHolder.loge { com.game.matrix_moneyball.StringDecoder.decode("") + e.message }
				e.printStackTrace()
            }
        }
    }

    /**
     * Unlike the public methods, this runs on the caller's thread, without runOnWorkerThread.
     */
    internal fun deleteRecord(zgRecord: ZGRecord) {
        try {
            // The row is matched by package name, sspId and recordTime, all placed straight into
            // the text. A failure is logged and printed, not thrown.
            dbHelper.writableDatabase.execSQL((com.game.matrix_moneyball.StringDecoder.decode("")
                    + zgRecord.packageName
                    + com.game.matrix_moneyball.StringDecoder.decode("") + zgRecord.sspId
                    + com.game.matrix_moneyball.StringDecoder.decode("")
                    + zgRecord.recordTime + com.game.matrix_moneyball.StringDecoder.decode("")).trimMargin())
        } catch (e: Throwable) {
            LogHolder.loge { com.game.matrix_moneyball.StringDecoder.decode("") + e.message }
			    e.printStackTrace()
        }
    }
}
