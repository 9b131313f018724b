/*
 * Serves a blocking login request. It unparcels the app id from the request bundle, calls
 * LoginManager.loginWithListener with that id and a false flag, and answers through the
 * ResponseCallback when the listener reports. On success the hashed openId is stored in
 * SdkSettings before a success Response with a HonorLoginResultBean is sent; on failure an error
 * Response with MessageBooleanBean(true) is sent. A missing or mistyped body goes straight to
 * error code 1000.
 */
package com.hihonor.gamecenter.gamesdk.sdk.account

import android.os.Parcelable
import android.text.TextUtils
import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetLoginResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.HonorLoginResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageBooleanBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.handler.BlockingRequestHandler
import com.hihonor.gamecenter.gamesdk.sdk.handler.BlockingRequestHandler.ResponseCallback
import com.hihonor.gamecenter.gamesdk.sdk.interfaces.ResultCallback
import com.hihonor.gamecenter.gamesdk.sdk.login.LoginManager
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.utils.OpenIdHasher
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings

internal class HonorLoginHandler : BlockingRequestHandler() {
    override fun handleAsync(request: Request, callback: ResponseCallback) {
        // Set before getParcelable so the bundle can resolve GetLoginResultBean when it unparcels
        // the body.
        request.message
            .getBundle().classLoader = MessageUtil::class.java.classLoader
        val getLoginResultBean: GetLoginResultBean? =
            request.message.getBundle().getParcelable<Parcelable>("msg_body_data") as? GetLoginResultBean
        if (getLoginResultBean != null) {
            LoginManager().loginWithListener(
                getLoginResultBean.getAppid(), false, LoginResultListener(
                    callback, request
                )
            )
        } else {
            // This is the same code 1000 reply that the authorization handler gives when no usable
            // body arrived, and no login is started.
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

    private class LoginResultListener(
        private val callback: ResponseCallback,
        private val request: Request
    ) : ResultCallback {
        override fun onResult(openId: String, authorizationCode: String, loginType: String) {
            // Logs only whether openId is empty, so the identifier itself never reaches the log.
            SDKLog.i("LHA", "onSuccess -> " + TextUtils.isEmpty(openId))
            // Stored before onResponse is called, so code that reacts to the response can already
            // read the hashed value.
            SdkSettings.encryptedOpenId = OpenIdHasher.hash(openId)
            val result = HonorLoginResultBean(
                openId, authorizationCode, loginType
            )
            callback.onResponse(Response(request, ApiException.SUCCESS_RESULT, result))
        }

        /**
         * The framework error code and message pass through unchanged into the ApiException.
         */
        override fun onError(code: Int, message: String?) {
            SDKLog.e("LHA", "onFail code:" + code + " =message:" + message)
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

    companion object {
    }
}
