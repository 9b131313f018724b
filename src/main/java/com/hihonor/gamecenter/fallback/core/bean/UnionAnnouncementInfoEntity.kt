package com.hihonor.gamecenter.fallback.core.bean

/** Stored show record of an announcement (table "announcement_info"). */
class UnionAnnouncementInfoEntity {
    var id: String? = null
    var countryCode: String? = null
    var gamePackageName: String? = null
    var shieldLogic: Int = 0
    var endTime: Long = 0L
    var lastCheckDay: String? = null
}
