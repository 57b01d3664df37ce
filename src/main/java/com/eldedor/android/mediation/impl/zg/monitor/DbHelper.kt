/*
 * Opens ZG's SQLite database at version 1 and creates its table. onCreate derives the columns from
 * a blank ZGRecord: each key of its ContentValues becomes a column, typed by its value. onUpgrade
 * is empty, so raising the version would leave the existing table as it is.
 */
package com.eldedor.android.mediation.impl.zg.monitor

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * ZG's database: one table, TABLE_NAME_ZG_EVENT, with a column for each field ZGRecord stores.
 */
internal class DbHelper(context: Context) : SQLiteOpenHelper(context, NAME, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // The blank record only supplies value types. Strings give TEXT and the double eCPM gives
        // REAL; ints, longs and booleans fall through to INTEGER.
        val blank = ZGRecord(0, 0, 0, "", 0, 0, false, false, false, 0, 0, 0, 0, 0, "", "", "", "", "", "", 0,
            recordSource = 0, downloadedIsCache = false, ecpm = 0.0)
        val columns = blank.toContentValues().valueSet().joinToString { (name, value) ->
            name + when (value) {
                is String -> " TEXT"
                is Double -> " REAL"
                else -> " INTEGER"
            }
        }
        // The table gets no primary key or constraints, only the columns toContentValues produces.
        db.execSQL("CREATE TABLE " + ZGRecorder.TABLE_NAME_ZG_EVENT + " (" + columns + ")")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    private companion object {
        const val NAME = "zg_records.db"
    }
}
