/*
 * Receives each binder call from a client SDK and hands it, with the caller's uid and pid, to one
 * dispatcher whose interceptor list puts ConnectInterceptor before ServiceRouteInterceptor.
 */
package com.hihonor.gamecenter.fallback.core.service

import android.os.Binder
import com.hihonor.gamecenter.fallback.core.interceptor.ConnectInterceptor
import com.hihonor.gamecenter.fallback.core.interceptor.ServiceRouteInterceptor
import com.hihonor.gamecenter.gamesdk.common.framework.Interceptor
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.ResultCallback
import com.hihonor.gamecenter.gamesdk.common.framework.dispatcher.Dispatcher

/**
 * The fallback core's binder: server_* messages from the SDK go through ConnectInterceptor
 * (session) and ServiceRouteInterceptor (handler).
 */
class CoreServiceBinder : Caller.CallerStub() {

    private val dispatcher = object : Dispatcher() {
        override fun getTag(): String = "CoreDispatcher"

        override fun getInterceptors(): List<Interceptor> =
            listOf(ConnectInterceptor(), ServiceRouteInterceptor())
    }

    override fun call(msg: Message2, callback: ResultCallback) {
        // The calling uid and pid are only meaningful while this incoming transaction is being
        // handled, so they are read here on the binder thread before dispatch.
        dispatcher.dispatch(msg, callback, Binder.getCallingUid(), Binder.getCallingPid())
    }
}
