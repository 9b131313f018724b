package com.hihonor.gamecenter.gamesdk.common.framework.data

/**
 * The core API level a message type needs: 1 for every type of MessageType.
 */
object APILevel {
    fun getRequireApiLevel(type: String): Int = if (type.startsWith("server_") || type.startsWith("client_")) 1 else 0
}
