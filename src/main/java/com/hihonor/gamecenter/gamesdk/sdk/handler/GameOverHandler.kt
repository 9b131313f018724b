/*
 * Ends a game session on request. It reads a MessageStringBean from the message bundle and may
 * clear the stored tokens. It then sends a background event to one of two duration trackers,
 * resets the session, exits the game and answers success. A missing body, or one of another type,
 * answers a parse error and skips every side effect.
 */
package com.hihonor.gamecenter.gamesdk.sdk.handler

import android.os.Parcelable
import android.os.Process
import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.GameSessionManager
import com.hihonor.gamecenter.gamesdk.sdk.SdkExitManager
import com.hihonor.gamecenter.gamesdk.sdk.fallback.heartbeat.FallbackDurationTracker
import com.hihonor.gamecenter.gamesdk.sdk.heartbeat.DurationCollector
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings

internal class GameOverHandler : RequestHandler {
    private val tag = GameOverHandler::class.java.simpleName

    override fun handle(request: Request): Response {
        SDKLog.i(tag, "GameOverHandler handle")
        val response: Response
        val body = request.message.getBundle().also {
            // The bundle needs the SDK's class loader to unmarshal its own Parcelable types such
            // as MessageStringBean.
            it.classLoader = MessageUtil::class.java.classLoader
        }.getParcelable<Parcelable>("msg_body_data") as? MessageStringBean

        if (body == null) {
            response = Response(
                request,
                ApiException.generateApiException(
                    ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY
                ),
                MessageStringBean("install package normal")
            )
        } else {
            // Only the exact message "1" clears both encrypted credentials; any other value leaves
            // them in place.
            if (body.message == "1") {
                SdkSettings.encryptedUnionToken = ""
                SdkSettings.encryptedOpenId = ""
            }
            // Requests from this process go to the fallback tracker, others to the collector
            if (request.callingPid == Process.myPid()) {
                FallbackDurationTracker.instance.onBackground(2)
            } else {
                DurationCollector.instance.onBackground(2)
            }
            // The session is reset before exitGame runs, so the exit happens with no active
            // session state.
            GameSessionManager.instance.reset()
            SdkExitManager.exitGame()
            response = Response(
                request,
                ApiException.SUCCESS_RESULT,
                MessageStringBean("game over")
            )
        }
        return response
    }
}
