package com.hihonor.gamecenter.fallback.core.bean

/**
 * The toast the init shows at its end: flag "authentication_complete" or "attend_activity_action",
 * with the activity's tips for the latter.
 */
class ToastShowBean {
    var flag: String? = null
    var tips: String? = null
}
