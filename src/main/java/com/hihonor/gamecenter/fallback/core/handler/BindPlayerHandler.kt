/*
 * Handles a player-binding request on the executor thread provided by SyncRequestHandler. It reads
 * a JsonStringBean from the message bundle and checks its type and the session channel. It then
 * records the binding on the session's bind manager and asks the session repository to bind the
 * player. Every branch answers through the callback, which releases the caller blocked in execute.
 * The success reply carries the incoming type on its JsonStringBean.
 */
package com.hihonor.gamecenter.fallback.core.handler

import android.os.Parcelable
import com.hihonor.gamecenter.fallback.core.bean.BindPlayerResp
import com.hihonor.gamecenter.fallback.core.handler.SyncRequestHandler.ResponseCallback
import com.hihonor.gamecenter.fallback.core.net.utils.ResultCallback
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.BindPlayerRequestBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.BindPlayerResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.JsonStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.JsonUtil
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

class BindPlayerHandler : SyncRequestHandler() {

    companion object {
        private const val TAG = "BPHandler"
    }

    override fun process(request: RequestWithSession, callback: ResponseCallback) {
        val bundle = request.message.bundle
        // The bundle's class loader is set to the one that loaded MessageUtil so that
        // getParcelable can resolve the framework's parcelable classes when it unmarshals the
        // body.
        bundle.classLoader = MessageUtil::class.java.classLoader
        // The as? cast turns a missing key, or a body of another parcelable type, into null, and
        // both are answered as an invalid request.
        val jsonBean = bundle.getParcelable<Parcelable>("msg_body_data") as? JsonStringBean
        if (jsonBean == null) {
            callback.onResponse(Response(
                request,
                ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                MessageStringBean("request is invalid")
            ))
            return
        }
        // Parsing happens before the type check, but the result is used only once both type and
        // channel pass. A null bean is answered at the end.
        val bean: BindPlayerRequestBean? =
            JsonUtil.parse(jsonBean.json, BindPlayerRequestBean::class.java)
        if (jsonBean.type != "server_cp_login_success") {
            callback.onResponse(Response(
                request,
                ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                MessageStringBean("type is invalid")
            ))
            return
        }
        // Only special-channel sessions may bind. Others get SERVICE_NOT_SUPPORT with that error's
        // own code and message.
        if (!request.session.isSpecialChannel) {
            SDKLog.i(TAG, "channel is invalid")
            ErrorCode.SERVICE_NOT_SUPPORT.let {
                callback.onResponse(Response(
                    request,
                    ApiException.generateApiException(it.code, it.message),
                    MessageStringBean("channel is invalid")
                ))
            }
            return
        }
        bean?.let {
            SDKLog.i(TAG, "bind player type ${it.loginType}")
            // The binding is recorded locally before the remote call and whatever its outcome.
            // BaseRequestHandler clears it again at the start of the next request.
            request.session.bindManager.bind(it.loginType, it.loginTraceId, it.thirdPlayerId)
            request.session.repository.bindPlayer(
                it.loginType,
                it.loginTraceId,
                it.thirdPlayerId,
                object : ResultCallback<BindPlayerResp> {
                override fun onSuccess(t: BindPlayerResp) {
                    val resp = BindPlayerResultBean("success")
                    val json = JsonUtil.toJson(resp)
                    callback.onResponse(Response(
                        request,
                        ApiException.SUCCESS_RESULT,
                        JsonStringBean(jsonBean.type, json)
                    ))
                }

                override fun onError(code: Int, message: String) {
                    // Failures reach the caller as code -1 with the repository's message; the
                    // repository's own code goes only to the log.
                    SDKLog.e(TAG, " bind honor player c $code m $message")
                    callback.onResponse(Response(
                        request,
                        ApiException.generateApiException(-1, message),
                        MessageStringBean("bind player failed")
                    ))
                }
            })
        } ?: run {
            SDKLog.i(TAG, "bean is invalid")
            callback.onResponse(Response(
                request,
                ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
                MessageStringBean("bean is invalid")
            ))
        }
    }
}
