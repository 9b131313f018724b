package com.hihonor.gamecenter.fallback.core.session

/**
 * Identifies a client session: package name plus the binder caller's uid and pid.
 */
data class SessionKey(val packageName: String?, val uid: Int, val pid: Int)
