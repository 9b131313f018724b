package com.hihonor.gamecenter.fallback.core.privacy

/**
 * The user's answer to the privacy agreement dialog; onDisagree gets how the dialog was left.
 */
interface PrivacyListener {
    fun onAgree()

    fun onDisagree(result: Int)
}
