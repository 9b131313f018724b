package com.hihonor.gamecenter.fallback.core.handler

import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response

/**
 * A handler of one server_* message type, as ServiceRouteInterceptor calls it.
 */
interface RequestHandler {
    fun handle(requestWithSession: RequestWithSession): Response?
}
