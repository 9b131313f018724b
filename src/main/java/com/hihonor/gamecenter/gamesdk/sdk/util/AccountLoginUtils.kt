package com.hihonor.gamecenter.gamesdk.sdk.util

import android.text.TextUtils
import com.hihonor.cloudservice.common.ApiException
import com.hihonor.cloudservice.support.account.HonorIdSignInManager
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.VisibleActivityChecker
import com.hihonor.gamecenter.gamesdk.sdk.activity.AccountLoginOutActivity
import com.hihonor.gamecenter.gamesdk.sdk.activity.AuthorizeActivity
import com.hihonor.gamecenter.gamesdk.sdk.activity.AuthorizeLoginActivity
import com.hihonor.gamecenter.gamesdk.sdk.interfaces.ResultCallback
import com.hihonor.gamecenter.gamesdk.sdk.interfaces.StatusCallback
import com.hihonor.gamecenter.gamesdk.sdk.login.LoginManager
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Wraps Honor ID sign-in: login check, authorization, silent sign-in and logout. Every screen is
 * started inside VisibleActivityChecker.runWhenVisible.
 */
class AccountLoginUtils() {

    private val TAG = "AccountLoginUtils"

    fun isLoggedIn(): Boolean {
        return HonorIdSignInManager.isLogin(AppContextProvider.sAppContext)
    }
    /**
     *  发起授权登录(包括授权)
     *
     * @param appId
     * @param obtainMobileNumber true：获取手机号
     */
    fun authorize(appId: String, obtainMobileNumber: Boolean, onAuthorizeListener: StatusCallback) {
        // The current time in milliseconds, as a string, is the unique id for this launch. Two
        // calls in the same millisecond get the same id.
        val uniqueId = System.currentTimeMillis()
        VisibleActivityChecker.instance.runWhenVisible {
            AuthorizeLoginActivity.start(
                it, appId, obtainMobileNumber, onAuthorizeListener,
                uniqueId.toString()
            )
        }
    }


    /**
     * 通过帐号SDK静默登录获取openId和authorizationCode，如果没有授权会先发起授权
     *
     * @param appId
     * @param obtainMobileNumber true：获取手机号
     * @param onAccountInfoListener
     */
    fun silentSignIn(
        appId: String,
        obtainMobileNumber: Boolean,
        onAccountInfoListener: ResultCallback
    ) {
        // An empty appId is reported through onError with SIGN_IN_AUTH, and no sign-in is
        // attempted.
        if (TextUtils.isEmpty(appId)) {
            SDKLog.e(TAG, "silentSignIn appid cannot empty")
            onAccountInfoListener.onError(ErrorCode.SIGN_IN_AUTH.code, "appid empty")
            return
        }

        SDKLog.e(TAG, "silentSignIn start")
        // Asking for the mobile number always uses the scoped params, which also request the
        // profile. Otherwise buildParams requests the profile only when LoginManager.isLoggedIn
        // is true.
        val signInService = if (obtainMobileNumber) {
            HonorIdSignInManager.getService(
                AppContextProvider.sAppContext,
                SignInParamsFactory(appId, true).buildScopedParams()
            )
        } else {
            HonorIdSignInManager.getService(
                AppContextProvider.sAppContext,
                SignInParamsFactory(appId, LoginManager.isLoggedIn).buildParams()
            )
        }
        signInService.a().addOnSuccessListener { accountResult ->
            SDKLog.d(TAG, "singInSuccess ")
            val openId = accountResult.openId
            val authorizationCode = accountResult.authorizationCode
            // A silent sign-in result is passed on with login type "0".
            deliverAccountInfo(openId, authorizationCode, onAccountInfoListener, "0")

        }.addOnFailureListener { accountErrorException ->
            val e = accountErrorException as ApiException
            // 55: the app has not been authorized yet, so start the authorization first
            if (e.statusCode == 55) {
                SDKLog.d(TAG, "no authorization , go")
                // The authorization result goes to the same ResultCallback. Success is passed on
                // with login type "1". A failure is sent as SIGN_IN_AUTH, with the account code and
                // message in the text only.
                val authorizeListener = object : StatusCallback {
                    override fun onMessage(openId: String, authorizationCode: String) {
                        SDKLog.d(TAG, "authorization onSuccess")
                        deliverAccountInfo(
                            openId, authorizationCode,
                            onAccountInfoListener, "1"
                        )
                    }

                    override fun onCode(errorCode: Int, errorMsg: String) {
                        val error =
                            "Authorization failed. account error code:" + errorCode + ",message:" +
                                    errorMsg
                        SDKLog.e(TAG, error)
                        onAccountInfoListener.onError(ErrorCode.SIGN_IN_AUTH.code, error)
                    }
                }
                launchAuthorizeActivity(appId, obtainMobileNumber, authorizeListener)
            } else {
                // Any other status code ends the flow with SIGN_IN_AUTH. The account status code
                // survives only inside the message string.
                val error = "SilentSignIn failed. account error code:" + e.statusCode + ",message:" +
                        e.message
                SDKLog.e(TAG, error)
                onAccountInfoListener.onError(
                    ErrorCode.SIGN_IN_AUTH.code,
                    error
                )
            }

        }
    }

    /**
     * This is the single path for successful results. loginType is "0" for silent sign-in and "1" after
     * the authorization screen.
     */
    private fun deliverAccountInfo(
        openId: String,
        authorizationCode: String,
        onAccountInfoListener: ResultCallback,
        loginType: String
    ) {
        onAccountInfoListener.onResult(openId, authorizationCode, loginType)
    }

    private fun launchAuthorizeActivity(
        appId: String,
        obtainMobileNumber: Boolean,
        authorizeListener: StatusCallback
    ) {
        // The id comes from the same millisecond timestamp as in authorize.
        val uniqueId = System.currentTimeMillis()
        VisibleActivityChecker.instance.runWhenVisible {
            AuthorizeActivity.start(
                it, appId, obtainMobileNumber, authorizeListener,
                uniqueId.toString()
            )
        }
    }

    /**
     * 发起账号登出
     *
     * @param appId
     * @param onAccountChangeListener
     */
    fun launchAccountLogout(appId: String, onAccountChangeListener: StatusCallback) {
        val uniqueId = System.currentTimeMillis()
        VisibleActivityChecker.instance.runWhenVisible {
            AccountLoginOutActivity.start(
                it, appId,
                onAccountChangeListener, uniqueId.toString()
            )
        }
    }
}
