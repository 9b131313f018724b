/*
 * Holds one process-wide map from SessionKey to Session, reached through the companion's instance,
 * with each call going straight to a ConcurrentHashMap.
 */
package com.hihonor.gamecenter.fallback.core.session

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the open client sessions by [SessionKey].
 */
class SessionManager private constructor() {
    private val sessions = ConcurrentHashMap<SessionKey, Session>()

    fun getSession(key: SessionKey): Session? = sessions[key]

    fun containsSession(key: SessionKey): Boolean = sessions.containsKey(key)

    fun putSession(key: SessionKey, session: Session) {
        sessions[key] = session
    }

    fun removeSession(session: Session) {
        SDKLog.d("SessionManager", "remove session ${session.packageName}")
        // Removes by value, so the caller needs no key; only the first entry whose value equals
        // the session is dropped.
        sessions.values.remove(session)
    }

    companion object {
        val instance = SessionManager()
    }
}
