/*
 * Handles an account-removal broadcast in four steps. It sends a logout request and then resets
 * the session. Next it reruns the init interceptor at the session's current init index. Last it
 * stores a first-logout preference flag. Every step works on the Session given to the constructor,
 * and broadcasts with any other action are ignored.
 */
package com.hihonor.gamecenter.fallback.core.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.bean.GetLoginHostOutBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

class AccountReceiver(private val session: Session) : BroadcastReceiver() {

    //注销
    private fun requestLogout() {
        // 登出事件
        val logoutListener: LoginHandler.Callback<GetLoginHostOutBean> =
            object : LoginHandler.Callback<GetLoginHostOutBean> {}
        // A new LoginHandler is built for each logout, wrapping the same Session this receiver
        // holds.
        val loginHandler = LoginHandler(session)
        loginHandler.logout(logoutListener)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "com.hihonor.id.ACTION_REMOVE_ACCOUNT" -> {
                //注销
                SDKLog.i("HAR", "AccountReceiver : logout")
                requestLogout()
                session.reset()
                // The index is read after reset(), so the interceptor that runs is whichever one
                // reset leaves as current.
                val currentInitIndex = session.currentInitIndex
                // It is used as an index into the interceptor list, so it must lie within the
                // list or the lookup throws.
                val initInterceptor: InitInterceptor = session.interceptors.get(currentInitIndex)
                SDKLog.i("HAR", "AccountReceiver : currentInitIndex -> $currentInitIndex")
                initInterceptor.execute()
                // The flag is written only after the interceptor has run, and is always set to
                // true.
                session.coreController.putPreference("sp_key_account_first_login_out", true)
            }

            else -> {}
        }
    }
}
