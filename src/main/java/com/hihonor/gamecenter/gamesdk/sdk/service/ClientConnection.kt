package com.hihonor.gamecenter.gamesdk.sdk.service

import android.os.Handler
import android.os.Looper
import com.hihonor.gamecenter.gamesdk.common.framework.ApiCall
import com.hihonor.gamecenter.gamesdk.common.framework.Connection
import com.hihonor.gamecenter.gamesdk.common.framework.ConnectionCallbacks
import com.hihonor.gamecenter.gamesdk.common.framework.ConnectionState
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException

/**
 * The SDK's connection to a core: once a core's Caller is bound, [onConnect] runs the handshake;
 * [onTimeout] runs when the handshake has not completed within [CONNECT_TIMEOUT_MS].
 */
abstract class ClientConnection(connectionCallbacks: ConnectionCallbacks) : Connection(connectionCallbacks) {

    abstract val tag: String

    override val logTag: String
        get() = tag

    protected val state: ConnectionState
        @JvmName("getClientState") get() = getState()

    val serviceInterface: Caller?
        get() = getService()

    private val timeoutHandler = Handler(Looper.getMainLooper())

    private val timeoutCheck = Runnable {
        if (!isConnected() && isConnecting()) onTimeout()
    }

    /**
     * Takes the core's Caller (the in-process fallback core's, or the game-center service's) and
     * starts the handshake.
     */
    fun bind(caller: Caller) {
        setService(caller)
        timeoutHandler.removeCallbacks(timeoutCheck)
        timeoutHandler.postDelayed(timeoutCheck, CONNECT_TIMEOUT_MS)
        onConnect()
    }

    /**
     * Sets the Caller that [Connection] sends through.
     */
    protected fun attachCaller(caller: Caller?) {
        super.setService(caller)
    }

    protected fun <Result> sendCall(call: ApiCall<Result>) {
        enqueue(call)
    }

    protected fun notifyFailure(apiException: ApiException) {
        failAll(apiException)
    }

    protected fun onHandshakeComplete() {
        timeoutHandler.removeCallbacks(timeoutCheck)
        onConnected()
    }

    override fun closeConnection() {
        onDisconnect()
    }

    protected abstract fun onConnect()

    protected abstract fun onDisconnect()

    protected abstract fun onTimeout()

    companion object {
        const val CONNECT_TIMEOUT_MS = 10_000L
    }
}
