/*
 * Serves a blocking SDK request by registering an account-change listener with LoginManager for
 * the app id in the request, then answering through the given ResponseCallback when that listener
 * fires. The request bundle is unparcelled into a GetLoginResultBean. The nested
 * AuthorizationResultListener turns each status callback into one Response: success carries a
 * HonorLoginResultBean, and failure carries MessageBooleanBean(true) with an ApiException.
 */
package com.hihonor.gamecenter.gamesdk.sdk.account

import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetLoginResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.HonorLoginResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageBooleanBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.handler.BlockingRequestHandler
import com.hihonor.gamecenter.gamesdk.sdk.handler.BlockingRequestHandler.ResponseCallback
import com.hihonor.gamecenter.gamesdk.sdk.interfaces.StatusCallback
import com.hihonor.gamecenter.gamesdk.sdk.login.LoginManager
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

internal class AuthorizationHandler : BlockingRequestHandler() {
    private val tag: String = AuthorizationHandler::class.java.simpleName
    override fun handleAsync(request: Request, callback: ResponseCallback) {
        // The bundle's class loader must be able to resolve the SDK's Parcelable classes before
        // getParcelable runs, or unparcelling the body may not find GetLoginResultBean.
        request.message
            .getBundle().classLoader = MessageUtil::class.java.classLoader
        val getLoginResultBean: GetLoginResultBean? =
            request.message.getBundle().getParcelable<Parcelable>("msg_body_data") as? GetLoginResultBean
        if (getLoginResultBean != null) {
            LoginManager().registerAccountChangeListener(
                getLoginResultBean.getAppid(), AuthorizationResultListener(
                    callback, request, this
                )
            )
        } else {
            // No listener is registered on this path, and the caller gets code 1000 at once.
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(
                        1000,
                        "appid is empty"
                    ),
                    MessageBooleanBean(true)
                )
            )
        }
    }

    /**
     * Keeps the callback and request so the asynchronous status can be answered against the
     * request that started it; the handler is kept only to reach its log tag.
     */
    private class AuthorizationResultListener(
        private val callback: ResponseCallback,
        private val request: Request, private val handler: AuthorizationHandler
    ) : StatusCallback {
        override fun onMessage(openId: String, authorizationCode: String) {
            // StatusCallback supplies no login type, so the third field is an empty string.
            val result = HonorLoginResultBean(
                openId, authorizationCode, ""
            )
            callback.onResponse(Response(request, ApiException.SUCCESS_RESULT, result))
        }

        override fun onCode(code: Int, message: String?) {
            SDKLog.e(
                handler.tag, "onFail code:$code =message:$message"
            )
            val failData = MessageBooleanBean(true)
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(code, message),
                    failData
                )
            )
        }
    }
}
