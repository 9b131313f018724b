/*
 * Keeps announcement show records in announcement_info, one logical record per announcement id,
 * package and country, through the shared SdkDbHelper. queryAnnouncements maps matching rows to
 * entities, while insert and update write all six columns through values. update matches on the
 * entity's own key fields, so it has no effect until a matching row exists; ShieldDao uses the
 * first query result and inserts when none is found.
 */
package com.hihonor.gamecenter.fallback.core.database

import android.content.ContentValues
import com.hihonor.gamecenter.fallback.core.bean.UnionAnnouncementInfoEntity

/** Show records of announcements, one per id, game and country. */
class AnnouncementInfoDao {
    /**
     * No unique constraint backs these three columns, so duplicate inserts are kept and this
     * filter returns or updates all of them.
     */
    private val where = "id = ? AND gamePackageName = ? AND countryCode = ?"

    fun queryAnnouncements(id: String, packageName: String, countryCode: String): List<UnionAnnouncementInfoEntity> {
        val list = ArrayList<UnionAnnouncementInfoEntity>()
        SdkDbHelper.get().readableDatabase.query(
            TABLE, null, where, arrayOf(id, packageName, countryCode), null, null, null
        ).use { c ->
            while (c.moveToNext()) {
                list.add(UnionAnnouncementInfoEntity().apply {
                    this.id = c.getString(c.getColumnIndexOrThrow("id"))
                    this.countryCode = c.getString(c.getColumnIndexOrThrow("countryCode"))
                    gamePackageName = c.getString(c.getColumnIndexOrThrow("gamePackageName"))
                    shieldLogic = c.getInt(c.getColumnIndexOrThrow("shieldLogic"))
                    endTime = c.getLong(c.getColumnIndexOrThrow("endTime"))
                    lastCheckDay = c.getString(c.getColumnIndexOrThrow("lastCheckDay"))
                })
            }
        }
        return list
    }

    fun insert(entity: UnionAnnouncementInfoEntity) {
        SdkDbHelper.get().writableDatabase.insert(TABLE, null, values(entity))
    }

    fun update(entity: UnionAnnouncementInfoEntity) {
        SdkDbHelper.get().writableDatabase.update(
            TABLE, values(entity), where, arrayOf(entity.id, entity.gamePackageName, entity.countryCode)
        )
    }

    /** Drops records whose announcement ended before [nowSeconds]. */
    fun deleteExpired(nowSeconds: Long) {
        // endTime 0 counts as no end and is kept; with nowSeconds 500, endTime 499 goes and 500
        // stays.
        SdkDbHelper.get().writableDatabase.delete(TABLE, "endTime > 0 AND endTime < ?", arrayOf(nowSeconds.toString()))
    }

    private fun values(e: UnionAnnouncementInfoEntity) = ContentValues().apply {
        put("id", e.id)
        put("countryCode", e.countryCode)
        put("gamePackageName", e.gamePackageName)
        put("shieldLogic", e.shieldLogic)
        put("endTime", e.endTime)
        put("lastCheckDay", e.lastCheckDay)
    }

    companion object {
        private const val TABLE = "announcement_info"
    }
}
