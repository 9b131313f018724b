package com.hihonor.gamecenter.fallback.core.handler

import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetCoreVersionBean

/**
 * Answers synchronously with a fixed version. The integer and the dotted string must be changed
 * together.
 */
class GetCoreVersionHandler : BaseRequestHandler() {
    override fun execute(request: RequestWithSession): Response {
        return Response(
            request,
            ApiException.SUCCESS_RESULT,
            GetCoreVersionBean(
                80019301,
                "8.0.19.301"
            )
        )
    }
}
