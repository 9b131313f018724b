package com.hihonor.gamecenter.fallback.core.privacy

/**
 * The user's answer to the agreement-update dialog.
 */
interface PrivacyAgreementListener {
    fun onAgree()

    fun onGotIt()

    fun onDisagree(result: Int)
}
