package com.hihonor.gamecenter.fallback.core.interfaces

/**
 * The end of an account sign-in on the SDK side: openId, authorization code and login type, or an
 * error code and message.
 */
interface AccountListener {
    fun onSuccess(openId: String, authCode: String, loginType: String)

    fun onFailure(code: Int, message: String)
}
