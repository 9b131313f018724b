package com.hihonor.gamecenter.fallback.core.bean

/** Stored show record and counters of an activity (table "activity_info"). */
class UnionActivityInfoEntity {
    var id: String? = null
    var countryCode: String? = null
    var gamePackageName: String? = null
    var openId: String? = null
    var shieldLogic: Int = 0
    var endTime: Long = 0L
    var lastCheckDay: String? = null
    var totalLimit: Int = 0
    var dailyLimit: Int = 0
    var totalTimes: Int = 0
    var dailyTimes: Int = 0
    var lastShowDay: String? = null
}
