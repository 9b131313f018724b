/*
 * Opens the SDK's SQLite file at schema version 1 and creates both show-record tables when the
 * file is first created. The companion hands out one helper per application context, and the DAOs
 * reach the database through get().
 */
package com.hihonor.gamecenter.fallback.core.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.hihonor.gamecenter.fallback.core.AppContextHolder

/** The SDK's local database: announcement and activity show records. */
internal class SdkDbHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, "gcjoint_sdk.db", null, 1) {
    companion object {
        /**
         * Shared by all callers; both fields are read and written only inside the synchronized
         * get.
         */
        private var helper: SdkDbHelper? = null
        private var owner: Context? = null

        /** The helper of the current application context. */
        @Synchronized
        fun get(): SdkDbHelper {
            val context = AppContextHolder.getAppContext()
            // Compared by identity: a different context object from AppContextHolder builds a new
            // helper, even if it belongs to the same app.
            if (helper == null || owner !== context) {
                helper = SdkDbHelper(context)
                owner = context
            }
            return helper!!
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE announcement_info (id TEXT, countryCode TEXT, gamePackageName TEXT, " +
                "shieldLogic INTEGER, endTime INTEGER, lastCheckDay TEXT)"
        )
        db.execSQL(
            "CREATE TABLE activity_info (id TEXT, countryCode TEXT, gamePackageName TEXT, openId TEXT, " +
                "shieldLogic INTEGER, endTime INTEGER, lastCheckDay TEXT, totalLimit INTEGER, " +
                "dailyLimit INTEGER, totalTimes INTEGER, dailyTimes INTEGER, lastShowDay TEXT)"
        )
    }

    /**
     * Empty, so raising the version number alone leaves existing tables unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
