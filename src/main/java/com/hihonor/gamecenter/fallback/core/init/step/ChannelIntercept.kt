package com.hihonor.gamecenter.fallback.core.init.step

import com.hihonor.gamecenter.fallback.core.dialog.listener.UnionDialogListener
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Init step after sign-in: outside the vendor channel the "logging in" banner that LoginIntercept
 * showed turns into the welcome banner (it closes by itself); then goes on.
 */
class ChannelIntercept(private val session: Session) : InitInterceptor(session) {

    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        SDKLog.i("sdkInit", "ChannelIntercept special:${session.isSpecialChannel}")
        if (!session.isSpecialChannel) {
            TaskScheduler.post { session.appManager.showUnionDialog(session, object : UnionDialogListener {}) }
        }
        chain?.proceed()
    }

    override fun execute() {
        SDKLog.i("sdkInit", "ChannelIntercept cancel")
        session.isConnected = true
        session.initManager.handleFailure(ErrorCode.REMOVE_ACCOUNT.code, ErrorCode.REMOVE_ACCOUNT.message)
    }
}
