/*
 * For a client_disconnect message this interceptor disconnects the ClientConnection it was given
 * and answers success itself; a null request gets an internal-error response, and every other type
 * is passed on with chain.proceed.
 */
package com.hihonor.gamecenter.gamesdk.sdk.interceptor

import com.hihonor.gamecenter.gamesdk.common.framework.Interceptor
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.service.ClientConnection

/**
 * client_disconnect closes the SDK's connection; every other message goes on down the chain.
 */
internal class ClientDisconnectInterceptor(private val connection: ClientConnection) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request() ?: return Response(
            null, ApiException.generateApiException(ApiException.SERVICE_ERROR_INTERNAL_ERROR, "request is null")
        )
        if (request.message.messageType != "client_disconnect") {
            return chain.proceed(request)
        }
        SDKLog.i("ClientDisconnect", "core asked to disconnect")
        // The chain stops here, so no later interceptor or handler ever sees a client_disconnect
        // message.
        connection.disconnect()
        return Response(request, ApiException.SUCCESS_RESULT, MessageStringBean("disconnected"))
    }
}
