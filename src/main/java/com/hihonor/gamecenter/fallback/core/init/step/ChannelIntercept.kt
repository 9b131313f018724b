package com.hihonor.gamecenter.fallback.core.init.step

import com.hihonor.gamecenter.fallback.core.dialog.listener.UnionDialogListener
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.interfaces.AccountListener
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Init step after sign-in: outside the vendor channel the "logging in" banner that LoginIntercept
 * showed turns into the welcome banner, and init goes on once it closes by itself. Its Switch asks
 * the client for another account: the account it answers signs in through the login step, which
 * comes back here; when the player backs out, init goes on with the first account.
 */
class ChannelIntercept(private val session: Session) : InitInterceptor(session) {

    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        SDKLog.i("sdkInit", "ChannelIntercept special:${session.isSpecialChannel}")
        if (session.isSpecialChannel) {
            chain?.proceed()
            return
        }
        session.accountChangeListener = object : AccountListener {
            override fun onSuccess(openId: String, authCode: String, loginType: String) {
                session.interceptors.first { it is LoginIntercept }.intercept(object : Chain {
                    override fun proceed() = intercept(chain)
                })
            }

            override fun onFailure(code: Int, message: String) {
                chain?.proceed()
            }
        }
        TaskScheduler.post {
            session.dialogProxy.showUnionDialog(session, object : UnionDialogListener {
                override fun onError() {
                    chain?.proceed()
                }

                override fun onTimeout() {
                    chain?.proceed()
                }
            })
        }
    }

    override fun execute() {
        SDKLog.i("sdkInit", "ChannelIntercept cancel")
        session.isCancelled = true
        session.initManager.handleFailure(ErrorCode.REMOVE_ACCOUNT.code, ErrorCode.REMOVE_ACCOUNT.message)
    }
}
