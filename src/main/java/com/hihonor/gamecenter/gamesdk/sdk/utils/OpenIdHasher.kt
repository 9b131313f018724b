package com.hihonor.gamecenter.gamesdk.sdk.utils

/** The open id at rest, as [SHA256] keeps it: [hash] both stores and gives back. */
object OpenIdHasher {
    fun hash(text: String?): String = SHA256.encode(text)
}
