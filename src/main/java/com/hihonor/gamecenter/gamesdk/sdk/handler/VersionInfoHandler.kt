/*
 * Answers every request with success and the current SdkSettings.mmsChannel value in a
 * MessageStringBean, without reading the request body.
 */
package com.hihonor.gamecenter.gamesdk.sdk.handler

import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings

internal class VersionInfoHandler : RequestHandler {
    private val tag: String = VersionInfoHandler::class.java.simpleName

    /**
     * The value is read at call time, so a change to mmsChannel shows in the next reply.
     */
    override fun handle(request: Request): Response {
        return Response(
            request,
            ApiException.SUCCESS_RESULT,
            MessageStringBean(SdkSettings.mmsChannel)
        )
    }
}
