package com.hihonor.gamecenter.gamesdk.sdk.handler

import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response

/**
 * Handles one client_* message sent by a core; chosen by HandlerDispatchInterceptor.
 */
internal interface RequestHandler {
    fun handle(request: Request): Response
}
