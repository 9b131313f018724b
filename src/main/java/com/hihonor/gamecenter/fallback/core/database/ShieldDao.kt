/*
 * Records a player's hide choice for an announcement in the current game and device issue country.
 * saveShield takes the first stored record, or inserts a new one with lastCheckDay "0" and the
 * announcement's endTime, then writes shieldLogic and the current time in milliseconds over it
 * with an update.
 */
package com.hihonor.gamecenter.fallback.core.database

import com.hihonor.gamecenter.fallback.core.bean.UnionAnnouncementInfoEntity
import com.hihonor.gamecenter.fallback.core.bean.UnionAnnouncements
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.session.Session

/** Stores a "hide for N days" choice: the announcement's record gets lastCheckDay = now (ms). */
class ShieldDao {
    fun saveShield(shieldLogic: Int, announcement: UnionAnnouncements, session: Session) {
        val dao = AnnouncementInfoDao()
        val country = DeviceUtils.getIssueCountryCode2()
        val id = announcement.id.toString()
        // The insert runs before the update below, because update only matches rows that already
        // exist.
        val entity = dao.queryAnnouncements(id, session.packageName, country).firstOrNull()
            ?: UnionAnnouncementInfoEntity().apply {
                this.id = id
                countryCode = country
                gamePackageName = session.packageName
                endTime = announcement.endTime
                lastCheckDay = "0"
            }.also { dao.insert(it) }
        entity.shieldLogic = shieldLogic
        entity.lastCheckDay = System.currentTimeMillis().toString()
        dao.update(entity)
    }
}
