package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.util.UUID

/**
 * The client side's game session: a new id after each game over.
 */
class GameSessionManager private constructor() {
    @Volatile
    var sessionId: String = UUID.randomUUID().toString()
        private set

    fun reset() {
        sessionId = UUID.randomUUID().toString()
        SDKLog.i("GameSessionManager", "reset session")
    }

    companion object {
        val instance = GameSessionManager()
    }
}
