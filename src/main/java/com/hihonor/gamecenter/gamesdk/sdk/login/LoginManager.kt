/*
 * Starts the game login and account-change flows through AccountLoginUtils. Each call checks the
 * login state again and picks a path: silent sign-in or interactive authorization for login, and
 * the account logout screen or an immediate failure code for account changes. The two private
 * adapters pass results back to the caller's ResultCallback.
 */
package com.hihonor.gamecenter.gamesdk.sdk.login

import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.sdk.interfaces.ResultCallback
import com.hihonor.gamecenter.gamesdk.sdk.interfaces.StatusCallback
import com.hihonor.gamecenter.gamesdk.sdk.util.AccountLoginUtils

class LoginManager {

    private val loginUtils: AccountLoginUtils = AccountLoginUtils()

    /**
     * 登录并且获取授权码
     */
    fun loginWithListener(appId: String, isUseMainAcct: Boolean, listener: ResultCallback) {
         // Silent sign-in already reports through a ResultCallback, so its adapter passes the
         // login type on unchanged; authorize reports through a StatusCallback, so its adapter
         // must supply the login type.
         if (loginUtils.isLoggedIn()) {
            //已登录， silentSignIn静默登录
            loginUtils.silentSignIn(appId, isUseMainAcct, OpenIdListenerAdapter(listener))
        } else {
            //未登录，调用authorize启动相关授权界面
            loginUtils.authorize(appId, isUseMainAcct, AuthCodeListenerAdapter(listener))
        }
    }

    /**
     * 注册账号变化监听, 如果是已登录状态，还能拉起账号退出
     */
    fun registerAccountChangeListener(appId: String, onAccountChangeListener: StatusCallback) {
        // When not logged in, the listener gets the change-account failure code right away, and no
        // logout screen is launched.
        if (loginUtils.isLoggedIn()) {
            //已登录，拉起荣耀账号退出
            loginUtils.launchAccountLogout(appId, onAccountChangeListener)
        } else {
            //未登录不拉起退出
            onAccountChangeListener.onCode(
                ApiException.SERVICE_ERROR_CHANGE_ACCOUNT_FAIL,
                "honor account logout"
            )
        }
    }

    private class AuthCodeListenerAdapter(private val listener: ResultCallback) : StatusCallback {
        override fun onMessage(openId: String, authorizationCode: String) {
            // A StatusCallback carries no login type, so the fixed value "2" is added for results
            // that come from authorize.
            listener.onResult(openId, authorizationCode, "2")
        }

        override fun onCode(code: Int, message: String?) {
            listener.onError(code, message)
        }
    }

    private class OpenIdListenerAdapter(private val listener: ResultCallback): ResultCallback {
        override fun onResult(openId: String, authorizationCode: String, loginType : String) {
            listener.onResult(openId, authorizationCode, loginType)
        }

        override fun onError(code: Int, message: String?) {
            listener.onError(code, message)
        }
    }

    companion object {
        var isLoggedIn: Boolean = false
    }

}
