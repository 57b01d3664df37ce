/*
 * Wraps a cursor over ZG's table and turns its current row into a ZGRecord. Every field is looked
 * up by column name, so the column order in the table does not matter. The arguments follow
 * ZGRecord's constructor order. Booleans are stored as integers, with any nonzero value read as
 * true.
 */
package com.eldedor.android.mediation.impl.zg.monitor

import android.database.Cursor
import android.database.CursorWrapper

/**
 * A cursor over ZG's table that reads its booleans and whole records.
 */
internal class RecordCursor(cursor: Cursor) : CursorWrapper(cursor) {

    /**
     * getColumnIndex gives -1 for an absent column; that case and a SQL NULL both return the
     * default.
     */
    fun getBoolean(index: Int, defaultValue: Boolean): Boolean =
        if (index < 0 || isNull(index)) defaultValue else getInt(index) != 0

    /**
     * The cursor must sit on a row. The eCPM is read straight through getDouble because it has no
     * helper of its own.
     */
    fun toRecord(): ZGRecord = ZGRecord(
        int(ZGRecord.TU), int(ZGRecord.AD_CONFIG_ID), int(ZGRecord.SSP_ID), text(ZGRecord.PLACEMENT),
        int(ZGRecord.GROUP_INDEX), int(ZGRecord.SUB_GROUP_INDEX), bool(ZGRecord.IS_DOWNLOADED),
        bool(ZGRecord.IS_INSTALLED), bool(ZGRecord.IS_OPENED), long(ZGRecord.DOWNLOAD_TIME),
        long(ZGRecord.INSTALL_TIME), long(ZGRecord.ACTIVATE_TIME), long(ZGRecord.LAST_INSTALL_GUIDE_TIME),
        long(ZGRecord.LAST_OPEN_TIME), text(ZGRecord.APK_PATH), text(ZGRecord.ICON_URL), text(ZGRecord.APP_NAME),
        text(ZGRecord.PACKAGE_NAME), text(ZGRecord.REQ_ID), text(ZGRecord.IMAGE_URL), int(ZGRecord.IMAGE_ORIENTATION),
        long(ZGRecord.RECORD_TIME), int(ZGRecord.RECORD_SOURCE), bool(ZGRecord.DOWNLOADED_IS_CACHE),
        getDouble(getColumnIndex(ZGRecord.ECPM)), bool(ZGRecord.IS_DELETED), long(ZGRecord.UNINSTALL_TIME)
    )

    private fun int(column: String) = getInt(getColumnIndex(column))

    private fun long(column: String) = getLong(getColumnIndex(column))

    /**
     * A NULL text becomes an empty string, so the record holds no null strings.
     */
    private fun text(column: String) = getString(getColumnIndex(column)) ?: ""

    private fun bool(column: String) = getBoolean(getColumnIndex(column), false)
}
