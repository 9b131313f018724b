package com.hihonor.gamecenter.fallback.core.privacy

/**
 * The user's privacy sign state: signed the latest agreement, signed an older one (with the
 * update's title and text), or not signed.
 */
interface PrivacyCheckListener {
    fun onFinished()

    fun onUserUpdated(title: String, desc: String)

    fun onNotAgreed()
}
