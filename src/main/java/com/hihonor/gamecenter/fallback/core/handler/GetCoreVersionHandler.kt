/*
 * Serves a core-version request by returning a Response built straight from the incoming request,
 * with the success result and a GetCoreVersionBean carrying the code and name from Constants. The
 * message body is never read, so every request gets the same answer.
 */
package com.hihonor.gamecenter.fallback.core.handler

import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetCoreVersionBean

/**
 * Answers synchronously with the fixed core version of Constants.
 */
class GetCoreVersionHandler : BaseRequestHandler() {
    override fun execute(request: RequestWithSession): Response {
        return Response(
            request,
            ApiException.SUCCESS_RESULT,
            GetCoreVersionBean(
                Constants.CORE_VERSION_CODE,
                Constants.CORE_VERSION_NAME
            )
        )
    }
}
