package com.hihonor.gamecenter.fallback.core.service

import com.hihonor.gamecenter.gamesdk.common.framework.ApiCall
import com.hihonor.gamecenter.gamesdk.common.framework.Connection
import com.hihonor.gamecenter.gamesdk.common.framework.ConnectionCallbacks
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException

/**
 * The core's link back to one client SDK, over the Caller the client sent in server_connect.
 * unbind() only drops the link while idle (the next send opens it again); close() ends it and
 * reports onDisconnected.
 */
class CoreConnection(
    private val serviceCallback: ServiceCallback,
    private val clientCaller: Caller
) : Connection(object : ConnectionCallbacks {
    override fun onConnected() {
        serviceCallback.onConnected()
    }

    override fun onConnectionFailed(apiException: ApiException) {
        serviceCallback.onConnectFailed(apiException)
    }
}) {
    override val logTag: String = "CoreConnection"

    fun getClientInterface(): Caller? = clientCaller

    fun send(apiCall: ApiCall<*>) {
        enqueue(apiCall)
    }

    override fun openConnection() {
        setService(clientCaller)
        onConnected()
    }

    override fun closeConnection() {
        getState().setDisconnected()
        setService(null)
    }

    fun unbind() {
        disconnect()
    }

    fun close() {
        disconnect()
        serviceCallback.onDisconnected()
    }
}
