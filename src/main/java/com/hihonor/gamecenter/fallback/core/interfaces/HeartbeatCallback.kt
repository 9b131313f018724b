package com.hihonor.gamecenter.fallback.core.interfaces

/**
 * The end of a heartbeat: whether the account is still signed in.
 */
interface HeartbeatCallback {
    fun onResult(isLogin: Boolean)
}
