/*
 * Answers a client_get_p_n_auth request by running a login and returning its result as JSON.
 * BlockingRequestHandler calls handleAsync on its executor. handleAsync checks the body in three
 * steps and answers a parse error at the first failure. Otherwise it starts
 * LoginManager.loginWithListener with the parsed appId. PNAuthLoginCallback then completes the
 * blocked handle call, with either the serialized PNAuthResponseBean or the login's error code and
 * message.
 */
package com.hihonor.gamecenter.gamesdk.sdk.handler

import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.JsonStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.PNAuthRequestBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.PNAuthResponseBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.JsonUtil
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.interfaces.ResultCallback
import com.hihonor.gamecenter.gamesdk.sdk.login.LoginManager
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal class PNAuthHandler : BlockingRequestHandler() {
    companion object {
        private const val TAG = "PNAH"
    }

    override fun handleAsync(request: Request, callback: ResponseCallback) {
        val bean = request.message.getBundle().also {
            it.classLoader = MessageUtil::class.java.classLoader
        }.getParcelable<Parcelable>(
            "msg_body_data"
        )
        // Covers both a missing body and a body of another Parcelable type.
        if (bean !is JsonStringBean) {
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                    MessageStringBean("request is invalid")
                )
            )
            // Each failing branch answers once and returns, so the callback is never called twice
            // for one request.
            return
        }
        // The JSON is parsed before the type check, but its result is used only after the type has
        // been accepted.
        val pnAuthRequestBean = JsonUtil.parse(bean.json, PNAuthRequestBean::class.java)
        // The type must match exactly the same string that the success response is tagged with.
        if (bean.type != "client_get_p_n_auth") {
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                    MessageStringBean("type is invalid")
                )
            )
            return
        }
        // A null parse result means the JSON could not be mapped to PNAuthRequestBean.
        if (pnAuthRequestBean == null) {
            SDKLog.i(TAG, "bean is invalid")
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                    MessageStringBean("bean is invalid")
                )
            )
            return
        }
        LoginManager().loginWithListener(
            pnAuthRequestBean.appId,
            true,
            PNAuthLoginCallback(callback, request)
        )
    }

    /**
     * Bridges the login listener back to the blocked handle call. Exactly one of onResult or
     * onError must fire, or the waiting thread stays blocked.
     */
    private class PNAuthLoginCallback(
        private val callback: ResponseCallback,
        private val request: Request
    ) :
        ResultCallback {
        override fun onResult(openId: String, authorizationCode: String, loginType: String) {
            SDKLog.i(TAG, "success")
            // The three login values are packed into one JSON string carried by a JsonStringBean.
            val json = JsonUtil.toJson(PNAuthResponseBean(openId, authorizationCode, loginType))
            callback.onResponse(
                Response(
                    request,
                    ApiException.SUCCESS_RESULT,
                    JsonStringBean("client_get_p_n_auth", json)
                )
            )
        }

        /**
         * A null message is passed unchanged to generateApiException but becomes an empty string
         * in the body.
         */
        override fun onError(code: Int, message: String?) {
            SDKLog.e(TAG, "onFail code:$code =message:$message")
            val response = Response(
                request,
                ApiException.generateApiException(code, message),
                MessageStringBean(message ?: "")
            )
            callback.onResponse(response)
        }
    }
}
