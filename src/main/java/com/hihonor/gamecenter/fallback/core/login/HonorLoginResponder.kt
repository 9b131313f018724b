/*
 * Handles a default Honor login request and answers it through the given ResponseCallback. It
 * first checks the request's user-click-init flag and its open id and union id. For bind mode 1 it
 * then either replies at once or, when a phone number is required, asks the session's core
 * controller for phone-number auth and replies from that call's callbacks. Replies are usually a
 * HonorChannelLoginResultBean serialized to JSON and wrapped with ApiException.SUCCESS_RESULT,
 * even for several failure cases. The real outcome goes separately to the session's login
 * reporter: login start is always reported first, and every path except the unsupported-bind-mode
 * one then reports a login result.
 */
package com.hihonor.gamecenter.fallback.core.login

import android.text.TextUtils
import com.hihonor.gamecenter.fallback.core.handler.SyncRequestHandler
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.HonorChannelLoginResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.HonorLoginRequestBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.JsonStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.PNAuthRequestBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.PNAuthResponseBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.JsonUtil
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * HonorLoginResponder use for honor default login handle.
 */
class HonorLoginResponder(
    private val request: RequestWithSession,
    private val honorLoginRequestBean: HonorLoginRequestBean,
    private val callback: SyncRequestHandler.ResponseCallback,
) {

    /**
     * Runs one login attempt. The outcome depends on three checks in order: login state, bind
     * mode, and whether a phone number is required.
     */
    fun doLogin() {
        // Reported before any branch, so the start record always comes before the matching result
        // record sent by updateLoginState, reportSignInError or the invalid-state branch below.
        request.session.loginReporter.reportLoginStart(honorLoginRequestBean.traceId)
        if (isLoginState()) {
            // Only bind mode 1 is handled. Any other value gets NOT_SUPPORT_BIND_ACCOUNT and no
            // login result report.
            if (honorLoginRequestBean.bindMode == VALUE_1) {
                if (!honorLoginRequestBean.phoneNumberRequired) {
                    // 成功 没有电话号码
                    SDKLog.i(TAG, SUCCESS_NOT_REQUIRED)
                    // Passes an empty loginType, so updateLoginState reports login type 1. Status
                    // "0" goes to the reporter as the error code.
                    sendSuccessResponse(
                        honorLoginRequestBean.openId,
                        honorLoginRequestBean.unionId,
                        honorLoginRequestBean.sessionToken,
                        "",
                        "",
                        VALUE_0,
                        NOT_REQUIRE_BUT_HAS_PHONE,
                    )
                } else {
                    // The auth request carries only the app id. Its JSON result arrives later in
                    // one of the two lambdas below, and the reply is sent from there.
                    val phoneNumberAuthRequest = PNAuthRequestBean(honorLoginRequestBean.appId)
                    val phoneNumberAuthRequestJson = JsonUtil.toJson(phoneNumberAuthRequest)
                    request.session.coreController
                        .getPnAuth(phoneNumberAuthRequestJson, { jsonStringBean ->
                            if (jsonStringBean.type == CLIENT_GET_P_N_AUTH) {
                                val bean =
                                    JsonUtil.parse(jsonStringBean.json, PNAuthResponseBean::class.java)
                                if (bean != null) {
                                    // 成功 有电话号码
                                    SDKLog.i(TAG, SUCCESS_REQUIRED)
                                    // The open id here comes from the auth response, not from the
                                    // request. The bean's loginType ("0" or "1") decides whether
                                    // the reporter gets type 2 or 4.
                                    sendSuccessResponse(
                                        bean.openId,
                                        honorLoginRequestBean.unionId,
                                        honorLoginRequestBean.sessionToken,
                                        bean.authCode,
                                        bean.loginType,
                                        VALUE_0,
                                        "",
                                    )
                                } else {
                                    // 失败
                                    SDKLog.i(TAG, FAILURE_BEAN_NULL)
                                    // Still sent as a success result. The failure shows only in
                                    // status "1" and the "common error" message passed to the
                                    // reporter.
                                    sendSuccessResponse(
                                        honorLoginRequestBean.openId,
                                        honorLoginRequestBean.unionId,
                                        honorLoginRequestBean.sessionToken,
                                        "",
                                        "",
                                        "1",
                                        COMMON_ERROR,
                                    )
                                }
                            } else {
                                // 失败
                                SDKLog.i(TAG, FAILURE_TYPE_ERROR)
                                sendSuccessResponse(
                                    honorLoginRequestBean.openId,
                                    honorLoginRequestBean.unionId,
                                    honorLoginRequestBean.sessionToken,
                                    "",
                                    "",
                                    "1",
                                    COMMON_ERROR,
                                )
                            }
                        }, { apiException: ApiException ->
                            // 失败
                            SDKLog.i(
                                TAG,
                                "fail,${apiException.errorCode},${apiException.message}",
                            )
                            // Even a failed auth call replies with SUCCESS_RESULT. The exception's
                            // code and message go only to reportSignInError for the login report.
                            sendFailureResponse(
                                honorLoginRequestBean.openId,
                                honorLoginRequestBean.unionId,
                                honorLoginRequestBean.sessionToken,
                                apiException.errorCode,
                                apiException.message,
                            )
                        })
                }
            } else {
                // 失败
                SDKLog.i(TAG, "honor Login error -> Not Supported,bindMode:${honorLoginRequestBean.bindMode}")
                // Replies with an error result and a plain message bean instead of the JSON login
                // bean.
                callback.onResponse(
                    Response(
                        request,
                        ApiException.generateApiException(
                            ErrorCode.NOT_SUPPORT_BIND_ACCOUNT.code,
                            ErrorCode.NOT_SUPPORT_BIND_ACCOUNT.message,
                        ),
                        MessageStringBean("bindMode is not support"),
                    ),
                )
            }
        } else {
            // 失败
            SDKLog.e(TAG, "honor Login error -> login state is false")
            // Reported directly with login type "-1", because updateLoginState never produces that
            // value.
            request.session.loginReporter.reportLoginResult(
                traceId = honorLoginRequestBean.traceId,
                openId = honorLoginRequestBean.openId,
                loginType = VALUE_NEGATIVE_1,
                errorMessage = ErrorCode.SDK_TOKEN_LOGIN_INVALID.message,
                errorCode = ErrorCode.SDK_TOKEN_LOGIN_INVALID.code.toString(),
            )
            callback.onResponse(
                Response(
                    request,
                    ApiException.generateApiException(
                        ErrorCode.SDK_TOKEN_LOGIN_INVALID.code,
                        ErrorCode.SDK_TOKEN_LOGIN_INVALID.message,
                    ),
                    MessageStringBean("is Login State is false"),
                ),
            )
        }
    }

    /**
     * Builds the reply from the request ids, with an empty auth code and a fixed "user not
     * authorized" message. It sends the reply first, then reports the sign-in error.
     */
    private fun sendFailureResponse(
        openId: String?,
        unionId: String?,
        sessionToken: String?,
        errorCode: Int,
        errorMsg: String?,
    ) {
        val result = HonorChannelLoginResultBean(
            openId.orEmpty(),
            unionId.orEmpty(),
            sessionToken.orEmpty(),
            "",
            "user not authorized",
        )
        val str = JsonUtil.toJson(result)
        callback.onResponse(
            Response(
                request,
                ApiException.SUCCESS_RESULT,
                JsonStringBean("server_honor_login", str),
            ),
        )
        reportSignInError(errorCode, errorMsg, openId)
    }

    /**
     * The message is written into the reply bean and also passed on to the reporter as the error
     * message. The status becomes the reported error code.
     */
    private fun sendSuccessResponse(
        openId: String?,
        unionId: String?,
        sessionToken: String?,
        authCode: String?,
        loginType: String?,
        status: String?,
        message: String?,
    ) {
        val result = HonorChannelLoginResultBean(
            openId.orEmpty(),
            unionId.orEmpty(),
            sessionToken.orEmpty(),
            authCode.orEmpty(),
            message.orEmpty(),
        )
        val str = JsonUtil.toJson(result)
        callback.onResponse(
            Response(
                request,
                ApiException.SUCCESS_RESULT,
                JsonStringBean("server_honor_login", str),
            ),
        )
        updateLoginState(loginType, openId, status, message)
    }

    private fun updateLoginState(
        loginType: String?,
        openId: String?,
        status: String?,
        message: String?,
    ) {
        // Maps the auth login type to the reporter's type: "0" gives 2, "1" gives 4, and anything
        // else, including null or "", gives 1. TextUtils.equals accepts null on either side.
        val loginTypeInt = if (TextUtils.equals(loginType, VALUE_0)) {
            2
        } else {
            if (TextUtils.equals(loginType, "1")) {
                4
            } else {
                1
            }
        }

        request.session.loginReporter.reportLoginResult(
            traceId = honorLoginRequestBean.traceId,
            openId = openId,
            loginType = loginTypeInt.toString(),
            errorMessage = message,
            errorCode = status,
        )
    }

    private fun reportSignInError(
        errorCode: Int,
        errorMsg: String?,
        openId: String?,
    ) {
        // These copies start as the raw exception values and are replaced only when the message
        // matches one of the two known sign-in formats.
        var finalErrorCode = errorCode
        var finalErrorMsg = errorMsg
        val loginType: Int
        // Example: code SIGN_IN_AUTH with message "SilentSignIn failed. account error
        // code:31,message:no account" gives login type 2, code 31 and message "no account".
        if (finalErrorCode == ErrorCode.SIGN_IN_AUTH.code &&
            finalErrorMsg?.contains("SilentSignIn failed. account error code:") == true
        ) {
            loginType = 2
            finalErrorCode = extractCode(
                finalErrorMsg,
                "SilentSignIn failed. account error code:",
                ",message:",
            )
            // Here the message is non-null, so extractMessage returns a string. The elvis operator
            // only satisfies the nullable type.
            finalErrorMsg = extractMessage(finalErrorMsg, ",message:") ?: ""
        } else if (finalErrorCode == ErrorCode.SIGN_IN_AUTH.code &&
            finalErrorMsg?.contains("Authorization failed. account error code:") == true
        ) {
            loginType = 4
            finalErrorCode = extractCode(
                finalErrorMsg,
                "Authorization failed. account error code:",
                ",message:",
            )
            finalErrorMsg = extractMessage(finalErrorMsg, ",message:") ?: ""
        } else {
            // Any other code or message is reported unchanged, with login type 1.
            loginType = 1
        }
        request.session.loginReporter.reportLoginResult(
            traceId = honorLoginRequestBean.traceId,
            openId = openId,
            loginType = loginType.toString(),
            errorMessage = finalErrorMsg,
            errorCode = finalErrorCode.toString(),
        )
    }

    /**
     * Reads the number between the prefix and the first suffix. If the suffix is missing, indexOf
     * returns -1 and substring throws. Non-digit text makes toInt throw. Either failure falls back
     * to the SIGN_IN_AUTH code.
     */
    private fun extractCode(message: String?, prefix: String, suffix: String): Int {
        return runCatching {
            if (message == null) {
                SDKLog.d(TAG, "extractCode message is null")
                // runCatching is inline, so this return exits extractCode itself, not just the
                // lambda.
                return ErrorCode.SIGN_IN_AUTH.code
            }
            // Slicing starts at prefix.length from index 0. The digits are therefore read
            // correctly when the message begins with the prefix.
            val startIndex = 0 + prefix.length // 跳过前缀并取数字
            val endIndex = message.indexOf(suffix) // 找到紧随数字之后的逗号索引
            message.substring(startIndex, endIndex).toInt()
        }.getOrElse {
            SDKLog.d(TAG, "extractCode runCatching onFailure ${it.message}")
            ErrorCode.SIGN_IN_AUTH.code
        }
    }

    private fun extractMessage(
        message: String?,
        suffix: String,
    ): String? {
        return runCatching {
            if (message != null) {
                // Keeps everything after the first occurrence of the suffix. For example,
                // "...code:31,message:no account" gives "no account".
                message.substring(message.indexOf(suffix) + suffix.length, message.length)
            } else {
                SDKLog.d(TAG, "extractMessage message is null")
                // A non-local return: extractCode-style early exit that makes extractMessage
                // return null when the message is null.
                return message
            }
        }.getOrElse {
            SDKLog.d(TAG, "extractMessage runCatching onFailure ${it.message}")
            message
        }
    }

    private fun isLoginState(): Boolean {
        SDKLog.i(
            TAG,
            "isLoginState" +
                " isUserClickInit -> ${honorLoginRequestBean.isUserClickInit} " +
                " ,open is not empty -> ${honorLoginRequestBean.openId.isNotEmpty()}" +
                " ,union is not empty -> ${honorLoginRequestBean.unionId.isNotEmpty()}",
        )
        // All three must hold. The open id and union id are checked with isNotEmpty directly, so
        // an empty string fails the check.
        return (honorLoginRequestBean.isUserClickInit) &&
            honorLoginRequestBean.openId.isNotEmpty() &&
            honorLoginRequestBean.unionId.isNotEmpty()
    }

    /**
     * VALUE_1 is an Int because it is compared with the Int bind mode. The other VALUE constants
     * are strings because the reply and reporter fields that use them are strings.
     */
    companion object {
        private const val CLIENT_GET_P_N_AUTH = "client_get_p_n_auth"
        private const val SUCCESS_NOT_REQUIRED = "success,not required"
        private const val SUCCESS_REQUIRED = "success,required"
        private const val FAILURE_BEAN_NULL = "fail,bean is null"
        private const val FAILURE_TYPE_ERROR = "fail,type is incorrect"
        private const val COMMON_ERROR = "common error"
        private const val TAG = "HLM"
        private const val VALUE_0 = "0"
        private const val VALUE_1 = 1
        private const val VALUE_NEGATIVE_1 = "-1"
        private const val NOT_REQUIRE_BUT_HAS_PHONE = "phone number is not required"
    }
}
