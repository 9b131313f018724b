/*
 * Handles the login part of init. It optionally shows the login loading dialog. With an existing
 * unionToken, it requests the login config, then fetches the login host and hands the result to
 * LoginHandler before proceeding. Most failures fall back to sessionState 1 and continue the
 * chain. Codes 7008 and 7009 instead show a LoginHandler dialog and do not proceed here. startTime
 * is shared between intercept and the host callback for the report duration.
 */
package com.hihonor.gamecenter.fallback.core.init.step

import android.os.SystemClock
import com.hihonor.gamecenter.fallback.core.account.LoginHandler
import com.hihonor.gamecenter.fallback.core.bean.GetLoginHostBean
import com.hihonor.gamecenter.fallback.core.config.ConfigCallback
import com.hihonor.gamecenter.fallback.core.config.ConfigCallback2
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.io.IOException

/**
 * If unionToken is non-empty, the login is refreshed and sessionState becomes 2. Otherwise a
 * fresh login path is taken and sessionState becomes 1.
 */
class CloudLoginStep(private val session: Session) : InitInterceptor(session) {
    private var accountManager = LoginHandler(session)
    /**
     * Set at the start of each intercept and read by the success report in refreshLoginHost.
     */
    var startTime: Long = 0
        private set
    @Throws(IOException::class)
    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        startTime = SystemClock.elapsedRealtime()
        SDKLog.i("sdkInit", "CLIntercept start")
        // The sign-in loading dialog is shown without waiting on it, so the chain continues either way.
        if (!session.welcomeHasFinished && !session.isSpecialChannel) {
            session.dialogProxy.showLoginLoadingDialog()
        }
        if (session.unionToken.isNotEmpty()) {
            SDKLog.i("sdkInit", "CLIntercept refresh")
            session.sessionState = 2
            session.configLoader.requestConfigLogin(object : ConfigCallback {
                override fun onSuccess() {
                    // A config success only starts the host fetch. The chain continues from that
                    // fetch's callbacks, not from here.
                    refreshLoginHost(chain, this)
                }

                override fun onFailure(code: Int, message: String) {
                    // A config failure resets the session and downgrades to the fresh-login state
                    // before continuing.
                    session.reset()
                    session.sessionState = 1
                    chain?.proceed()
                }
            })
        } else {
            SDKLog.i("sdkInit", "CLIntercept login")
            session.sessionState = 1
            chain?.proceed()
        }
    }

    /**
     * Cancel path: marks the session cancelled and ends init with the REMOVE_ACCOUNT failure.
     */
    override fun execute() {
        SDKLog.i("sdkInit", "CLIntercept cancel")
        session.isCancelled = true
        session.initManager.handleFailure(ErrorCode.REMOVE_ACCOUNT.code, ErrorCode.REMOVE_ACCOUNT.message)
    }

    private fun refreshLoginHost(
        chain: Chain?,
        callback: ConfigCallback?
    ) {
        session.configManager.fetchLoginHost(object : ConfigCallback2<GetLoginHostBean?> {
            override fun onSuccess(t: GetLoginHostBean?) {
                session.sessionState = 2
                SDKLog.i("sdkInit", "CLIntercept request success")
                val data = t?.data
                // The retry limit is set to 2 only on a successful host fetch.
                session.retryLimit = 2
                session.reporter.setState(3)
                session.reporter.reportInit("2", "7", SystemClock.elapsedRealtime() - startTime, "0")
                // data is null when the bean is null. The login info is handled before the login
                // state is cleared.
                accountManager.handleLoginInfo(data)
                accountManager.clearLoginState()
                chain?.proceed()
            }

            override fun onError(status: Int, message: String) {
                SDKLog.i("sdkInit", "CLIntercept refresh fail")
                session.reporter.setState(3, status, message)
                when (status) {
                    // The loading dialog is dismissed first so it does not sit under the handler's
                    // dialog. Returning skips proceed.
                    7008, 7009 -> {
                        session.dialogProxy.dismissLoginLoadingDialog()
                        accountManager.showDialog(status)
                        return
                    }

                    // Only 7001 to 7003 reset the session. Every code other than 7008 and 7009
                    // ends in state 1 and proceeds.
                    7001, 7002, 7003 -> session.reset()
                    else ->{}
                }
                session.sessionState = 1
                chain?.proceed()
            }
        })
    }
}
