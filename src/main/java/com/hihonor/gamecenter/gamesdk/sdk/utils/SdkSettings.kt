/*
 * Holds process-wide SDK state in a singleton. Three fields are backed by PreferenceProperty under
 * the keys open_id, union_token and is_redirect_router. All the others are plain in-memory values
 * that start from the defaults shown in each new process.
 */
package com.hihonor.gamecenter.gamesdk.sdk.utils

import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants

internal object SdkSettings {
    var encryptedOpenId: String by PreferenceProperty("open_id", "")

    var encryptedUnionToken: String by PreferenceProperty("union_token", "")
    var mmsChannel = ""
    var isLogin = false
    var heartbeatFrequency = Constants.HEART_DEFAULT_FREQUENCY
    var coreVersionName: String? = null
    var extendedJson: String? = null
    var hasNotifyFinished = false
    var isFirstInit = true
    var mode2IsRealName = false
    var isUserClickInit = false
    var welcomeHasFinished = false
    var cloudRealNameAuthMode = 0
    var isGameUpdateCanceled = false
    var sessionId = ""
    var unionId = ""

    var isRedirectRouter: Boolean by PreferenceProperty("is_redirect_router", false)
}
