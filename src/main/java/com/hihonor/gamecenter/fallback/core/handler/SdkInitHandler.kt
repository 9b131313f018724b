/*
 * Answers an SDK init request with a success result and a fixed message. All session updates,
 * including the init flags taken for server_init, are made beforehand by
 * BaseRequestHandler.handle.
 */
package com.hihonor.gamecenter.fallback.core.handler

import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean

class SdkInitHandler : BaseRequestHandler() {
    override fun execute(request: RequestWithSession): Response {
        return Response(
            request,
            ApiException.SUCCESS_RESULT,
            MessageStringBean(
                "sdk initiate",
            )
        )
    }
}
