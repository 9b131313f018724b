/*
 * Keeps per-user activity show records in activity_info through the shared SdkDbHelper, each
 * identified by activity id, openId, package and country. queryActivities maps every matching row
 * to an entity, and insert and update both write rows through values, so a new column has to be
 * added to values, to the cursor mapping and to the CREATE TABLE in SdkDbHelper together. update
 * only touches a row whose four key fields equal the entity's, so a record must be inserted before
 * it can be updated; deleteOutOfDate prunes rows by endTime.
 */
package com.hihonor.gamecenter.fallback.core.database

import android.content.ContentValues
import com.hihonor.gamecenter.fallback.core.bean.UnionActivityInfoEntity

/** Show records and counters of activities, one per id, user, game and country. */
class ActivityDatabase {
    /**
     * The table has no unique key, so inserting an entity whose four key values already exist adds
     * a second row, and this filter then matches both in queries and in updates.
     */
    private val where = "id = ? AND openId = ? AND gamePackageName = ? AND countryCode = ?"

    fun queryActivities(id: String, openId: String, packageName: String, countryCode: String): List<UnionActivityInfoEntity> {
        val list = ArrayList<UnionActivityInfoEntity>()
        // A null projection reads every column; use closes the cursor even when
        // getColumnIndexOrThrow throws for a missing column. No matching row gives an empty list.
        SdkDbHelper.get().readableDatabase.query(
            TABLE, null, where, arrayOf(id, openId, packageName, countryCode), null, null, null
        ).use { c ->
            while (c.moveToNext()) {
                list.add(UnionActivityInfoEntity().apply {
                    this.id = c.getString(c.getColumnIndexOrThrow("id"))
                    this.countryCode = c.getString(c.getColumnIndexOrThrow("countryCode"))
                    gamePackageName = c.getString(c.getColumnIndexOrThrow("gamePackageName"))
                    this.openId = c.getString(c.getColumnIndexOrThrow("openId"))
                    shieldLogic = c.getInt(c.getColumnIndexOrThrow("shieldLogic"))
                    endTime = c.getLong(c.getColumnIndexOrThrow("endTime"))
                    lastCheckDay = c.getString(c.getColumnIndexOrThrow("lastCheckDay"))
                    totalLimit = c.getInt(c.getColumnIndexOrThrow("totalLimit"))
                    dailyLimit = c.getInt(c.getColumnIndexOrThrow("dailyLimit"))
                    totalTimes = c.getInt(c.getColumnIndexOrThrow("totalTimes"))
                    dailyTimes = c.getInt(c.getColumnIndexOrThrow("dailyTimes"))
                    lastShowDay = c.getString(c.getColumnIndexOrThrow("lastShowDay"))
                })
            }
        }
        return list
    }

    fun insert(entity: UnionActivityInfoEntity) {
        SdkDbHelper.get().writableDatabase.insert(TABLE, null, values(entity))
    }

    fun update(entity: UnionActivityInfoEntity) {
        SdkDbHelper.get().writableDatabase.update(
            TABLE, values(entity), where,
            arrayOf(entity.id, entity.openId, entity.gamePackageName, entity.countryCode)
        )
    }

    /** Drops records whose activity ended before [nowSeconds]. */
    fun deleteOutOfDate(nowSeconds: Long) {
        // Rows with endTime 0 are never removed; with nowSeconds 1000, endTime 999 is deleted
        // while 1000 and 0 stay.
        SdkDbHelper.get().writableDatabase.delete(TABLE, "endTime > 0 AND endTime < ?", arrayOf(nowSeconds.toString()))
    }

    private fun values(e: UnionActivityInfoEntity) = ContentValues().apply {
        put("id", e.id)
        put("countryCode", e.countryCode)
        put("gamePackageName", e.gamePackageName)
        put("openId", e.openId)
        put("shieldLogic", e.shieldLogic)
        put("endTime", e.endTime)
        put("lastCheckDay", e.lastCheckDay)
        put("totalLimit", e.totalLimit)
        put("dailyLimit", e.dailyLimit)
        put("totalTimes", e.totalTimes)
        put("dailyTimes", e.dailyTimes)
        put("lastShowDay", e.lastShowDay)
    }

    companion object {
        private const val TABLE = "activity_info"
    }
}
