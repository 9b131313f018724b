package com.hihonor.gamecenter.fallback.core.cpupdate

/**
 * The end of a CP update check: 1 jump to the update, 3 no update, 2 cancelled, 0 failed.
 */
fun interface UpdateCallback {
    fun onResult(code: Int)
}
