package com.hihonor.gamecenter.gamesdk.sdk.utils

internal object SdkSettings {
    /**
     * Delegated to PreferenceProperty under key "open_id". The plain vars below hold their values
     * only in this object's memory.
     */
    var encryptedOpenId: String by PreferenceProperty("open_id", "")

    var encryptedUnionToken: String by PreferenceProperty("union_token", "")
    var routerUrl = ""
    var debugEnabled = false
    var routerTimeout = 600
    var clientVersion: String? = null
    var packageName: String? = null
    var loginRequired = false
    var autoRefresh = true
    var sandboxEnabled = false
    var authorized = false
    var loggingEnabled = false
    var retryCount = 0
    var verified = false
    var redirectUrl = ""
    var redirectPath = ""

    var isRedirectRouter: Boolean by PreferenceProperty("is_redirect_router", false)
}
