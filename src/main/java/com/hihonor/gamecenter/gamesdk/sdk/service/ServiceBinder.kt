package com.hihonor.gamecenter.gamesdk.sdk.service

import android.os.Binder
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.ResultCallback
import com.hihonor.gamecenter.gamesdk.sdk.dispatcher.ClientDispatcher

/**
 * The SDK's binder, sent to the core in server_connect: client_* messages the core calls on it go
 * to the ClientDispatcher.
 */
internal class ServiceBinder(connection: ClientConnection) : Caller.CallerStub() {

    private val dispatcher = ClientDispatcher(connection)

    override fun call(msg: Message2, callback: ResultCallback) {
        dispatcher.dispatch(msg, callback, Binder.getCallingUid(), Binder.getCallingPid())
    }
}
