/*
 * Turns a CP login request bean into one response for the client and delivers it through the
 * callback given at construction. Success requires the user-click-init flag plus non-empty openId
 * and unionId. In that case the trace id is reported and both ids are returned as JSON. Otherwise
 * an SDK_TOKEN_LOGIN_INVALID error is reported under the same trace id and sent back with a text
 * message.
 */
package com.hihonor.gamecenter.fallback.core.login

import com.hihonor.gamecenter.fallback.core.handler.SyncRequestHandler
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.CpLoginRequestBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.CpLoginResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.JsonStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.JsonUtil
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Login result is notified to the client.
 *
 * @param request request  [RequestWithSession]
 * @param cpLoginRequestBean Login request parameters [CpLoginRequestBean]
 * @param callback Return the result of the callback.
 */
class CpLoginResponder(
    private val request: RequestWithSession,
    private val cpLoginRequestBean: CpLoginRequestBean,
    private val callback: SyncRequestHandler.ResponseCallback
) {

    companion object {
        /**
         * Log tag shared by every message this class writes.
         */
        private const val TAG: String = "FB_CPLM"
    }

    /**
     * Notify the client of the login result.
     *
     * @see CpLoginRequestBean.openId
     * @see CpLoginRequestBean.unionId
     * @see request  [RequestWithSession]
     * @see callback Return the result of the callback.
     */
    fun notifyLoginResult() {
        // Exactly one response reaches the callback per call, from whichever branch runs.
        if (isLoginState()) {
            SDKLog.i(TAG, "cp Login success ->")
            // On success only the trace id is passed to the reporter, with no error code.
            request.session.reporter.reportError(cpLoginRequestBean.traceId)
            val loginResultBean = CpLoginResultBean(
                openId = cpLoginRequestBean.openId,
                unionId = cpLoginRequestBean.unionId
            )
            // The JSON payload is labeled with the "server_cp_login" type.
            val response = Response(
                request,
                ApiException.SUCCESS_RESULT,
                JsonStringBean(
                    "server_cp_login",
                    JsonUtil.toJson(loginResultBean)
                )
            )
            callback.onResponse(response)
        } else {
            SDKLog.e(TAG, "cp Login error -> login state is false")
            // The same error code and message are used for the report and for the client response.
            request.session.reporter.reportError(
                cpLoginRequestBean.traceId,
                ErrorCode.SDK_TOKEN_LOGIN_INVALID.code,
                ErrorCode.SDK_TOKEN_LOGIN_INVALID.message
            )
            val response = Response(
                request,
                ApiException.generateApiException(
                    ErrorCode.SDK_TOKEN_LOGIN_INVALID.code,
                    ErrorCode.SDK_TOKEN_LOGIN_INVALID.message
                ),
                MessageStringBean("is login state is false")
            )
            callback.onResponse(response)
        }
    }

    private fun isLoginState(): Boolean {
        // login state is true when user click init and openId and unionId is not empty.
        SDKLog.i(TAG, "isLoginState isUserClickInit -> ${cpLoginRequestBean.isUserClickInit}" +
            "  ,open is not empty -> ${cpLoginRequestBean.openId.isNotEmpty()}" +
            " ,union is not empty -> ${cpLoginRequestBean.unionId.isNotEmpty()}")
        // All three conditions must hold: with isUserClickInit true, openId non-empty and unionId
        // empty, the result is false and the error branch runs.
        return cpLoginRequestBean.isUserClickInit
            && cpLoginRequestBean.openId.isNotEmpty()
            && cpLoginRequestBean.unionId.isNotEmpty()
    }
}
