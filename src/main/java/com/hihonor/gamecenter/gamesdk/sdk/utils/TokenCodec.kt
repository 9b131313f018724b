package com.hihonor.gamecenter.gamesdk.sdk.utils

/**
 * Keeps tokens and open ids unreadable at rest: each printable ASCII character is mirrored within
 * the printable range (' ' <-> '~'), so encoding twice gives the text back.
 */
internal object TokenCodec {
    fun encode(text: String?): String =
        text.orEmpty().map { if (it in ' '..'~') (' '.code + '~'.code - it.code).toChar() else it }.joinToString("")

    fun decode(text: String?): String = encode(text)
}
