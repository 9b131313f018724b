/*
 * Holds one volatile connection state code and answers which connect or disconnect steps it
 * allows; callers move it with the setters.
 */
package com.hihonor.gamecenter.gamesdk.common.framework

/**
 * 连接状态: 0 disconnected, 1 connecting, 2 waiting for the two-way handshake, 3 connected.
 */
class ConnectionState(@Volatile private var state: Int) {

    fun isConnected(): Boolean = state == CONNECTED

    /**
     * True for both 1 and 2, so waiting for the handshake still counts as connecting.
     */
    fun isConnecting(): Boolean = state == CONNECTING || state == WAITING_TWO_WAY

    fun isWaitingTwoWay(): Boolean = state == WAITING_TWO_WAY

    fun setConnected() {
        state = CONNECTED
    }

    fun setDisconnected() {
        state = DISCONNECTED
    }

    fun setWaitingTwoWay() {
        state = WAITING_TWO_WAY
    }

    /**
     * True for 0 and 1, false once waiting or connected.
     */
    fun canLaunchConnect(): Boolean = state < WAITING_TWO_WAY

    fun canLaunchDisconnect(): Boolean = state != DISCONNECTED

    override fun toString(): String = "ConnectionState($state)"

    private companion object {
        const val DISCONNECTED = 0
        const val CONNECTING = 1
        const val WAITING_TWO_WAY = 2
        const val CONNECTED = 3
    }
}
