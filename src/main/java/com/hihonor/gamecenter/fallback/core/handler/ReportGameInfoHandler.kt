/*
 * Reports a user's game info. process reads a UserGameInfoBean, passes it to the companion's
 * reportGameInfo, and turns the ReportCallback outcome into a Response. The companion holds one
 * CallLimiter shared by every instance of this handler, so its state carries over between
 * requests. When the limiter refuses, the failure travels the same callback path with
 * FREQUENTLY_CALLING_METHOD_ERROR, and no UserGameInfoReporter is built.
 */
package com.hihonor.gamecenter.fallback.core.handler

import android.os.Parcelable
import com.hihonor.gamecenter.fallback.core.report.ReportCallback
import com.hihonor.gamecenter.fallback.core.report.UserGameInfoReporter
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.UserGameInfoBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.CallLimiter
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

class ReportGameInfoHandler : SyncRequestHandler() {
    override fun process(request: RequestWithSession, callback: ResponseCallback) {
        request.message.bundle.classLoader = MessageUtil::class.java.classLoader
        val messageBody =
            request.message.bundle.getParcelable<Parcelable>("msg_body_data") as? UserGameInfoBean
        if (messageBody == null) {
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                    MessageStringBean("report gameInfo error")
                )
            )
            return
        }
        reportGameInfo(request, messageBody, object : ReportCallback {
            override fun onSuccess() {
                callback.onResponse(
                    Response(
                        request,
                        ApiException.SUCCESS_RESULT,
                        MessageStringBean(
                            "Report Success"
                        )
                    )
                )
            }

            // The reporter's errorCode and message become the ApiException as given, while the
            // payload text stays fixed. Callers must therefore read the exception for the cause.
            override fun onFailure(errorCode: Int, resultMessage: String) {
                callback.onResponse(
                    Response(
                        request,
                        ApiException(errorCode, resultMessage),
                        MessageStringBean(
                            "report gameInfo error"
                        )
                    )
                )
            }
        })
    }

    companion object {
        private val rateLimiter = CallLimiter(3000, 6, 3000)
        private fun reportGameInfo(
            request: RequestWithSession,
            gameInfo: UserGameInfoBean,
            callback: ReportCallback
        ) {
            // A refused call is answered through onFailure before the log line. The request still
            // gets a reply, synchronously, from within process.
            if (!rateLimiter.tryLaunch()) {
                callback.onFailure(ErrorCode.FREQUENTLY_CALLING_METHOD_ERROR.code,
                    ErrorCode.FREQUENTLY_CALLING_METHOD_ERROR.message)
                SDKLog.i("ReportGameInfo", "Do not call this method frequently")
                return
            }
            UserGameInfoReporter(request.session, gameInfo, callback)
                .reportUserGameInfo()
        }
    }
}
