/*
 * Checks an Honor login request in three steps: the body must be a JsonStringBean, its type must
 * be server_honor_login, and the session must be a special channel. It then passes the parsed bean
 * to HonorLoginResponder.doLogin. The code runs on the SyncRequestHandler executor thread. Each
 * rejection calls the callback at once and returns, which releases the caller waiting in execute.
 */
package com.hihonor.gamecenter.fallback.core.handler

import android.os.Parcelable
import com.hihonor.gamecenter.fallback.core.handler.SyncRequestHandler.ResponseCallback
import com.hihonor.gamecenter.fallback.core.login.HonorLoginResponder
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.HonorLoginRequestBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.JsonStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.JsonUtil
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

class HonorLoginHandler : SyncRequestHandler() {
    override fun process(request: RequestWithSession, callback: ResponseCallback) {
        val bundle = request.message.bundle
        bundle.classLoader = MessageUtil::class.java.classLoader
        // The as? cast yields null both for a missing key and for a parcelable of another type,
        // and both are answered as an invalid request.
        val jsonBean = bundle.getParcelable<Parcelable>("msg_body_data") as? JsonStringBean
        if (jsonBean == null) {
            callback.onResponse(Response(
                request,
                ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                MessageStringBean("request is invalid")
            ))
            return
        }
        val bean: HonorLoginRequestBean? =
            JsonUtil.parse(jsonBean.json, HonorLoginRequestBean::class.java)
        // The type check follows parsing, so a wrong type is rejected whether or not its JSON
        // parsed.
        if (jsonBean.type != "server_honor_login") {
            callback.onResponse(Response(
                request,
                ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                MessageStringBean("type is invalid")
            ))
            return
        }
        // Sessions outside the special channel are refused with NOT_SUPPORT_BIND_ACCOUNT's code
        // and message.
        if (!request.session.isSpecialChannel) {
            SDKLog.i("HLM", "channel is invalid")
            ErrorCode.NOT_SUPPORT_BIND_ACCOUNT.let {
                callback.onResponse(Response(
                    request,
                    ApiException.generateApiException(it.code, it.message),
                    MessageStringBean("channel is invalid")
                ))
            }
            return
        }
        bean?.let {
            // HonorLoginResponder receives the callback and is responsible for answering.
            HonorLoginResponder(request, it, callback).doLogin()
        } ?: run {
            // A null bean means JsonUtil.parse gave no object for the JSON, and this is reported
            // as a message-body parse error.
            SDKLog.i("HLM", "bean is invalid")
            callback.onResponse(Response(
                request,
                ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                MessageStringBean("bean is invalid")
            ))
        }
    }
}
