/*
 * Supplies the dispatcher framework with this SDK's tag and an interceptor chain built around the
 * client connection given at construction.
 */
package com.hihonor.gamecenter.gamesdk.sdk.dispatcher

import com.hihonor.gamecenter.gamesdk.common.framework.Interceptor
import com.hihonor.gamecenter.gamesdk.common.framework.dispatcher.Dispatcher
import com.hihonor.gamecenter.gamesdk.sdk.interceptor.ClientDisconnectInterceptor
import com.hihonor.gamecenter.gamesdk.sdk.interceptor.HandlerDispatchInterceptor
import com.hihonor.gamecenter.gamesdk.sdk.service.ClientConnection

/**
 * SDK分发器
 *
 */
internal class ClientDispatcher(private val clientConnection: ClientConnection) : Dispatcher() {
    private val tag = "CDispatcher"

    override fun getTag(): String = tag

    /**
     * Builds a fresh list on each call, with the disconnect interceptor placed before the handler
     * dispatch interceptor, so it sits first in the returned chain.
     */
    override fun getInterceptors(): List<Interceptor> {
        val list = mutableListOf<Interceptor>()
        list.add(ClientDisconnectInterceptor(clientConnection))
        list.add(HandlerDispatchInterceptor())
        return list
    }
}
