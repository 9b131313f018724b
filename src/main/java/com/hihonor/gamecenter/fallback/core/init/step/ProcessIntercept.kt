/*
 * Init step that only logs the session's package name and then proceeds. It changes no state.
 */
package com.hihonor.gamecenter.fallback.core.init.step

import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Init step that logs the client package the init runs for, then goes on.
 */
class ProcessIntercept(private val session: Session) : InitInterceptor(session) {

    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        SDKLog.i("sdkInit", "ProcessIntercept ${session.packageName}")
        chain?.proceed()
    }

    /**
     * Cancelling marks the session cancelled and fails init with REMOVE_ACCOUNT.
     */
    override fun execute() {
        SDKLog.i("sdkInit", "ProcessIntercept cancel")
        session.isCancelled = true
        session.initManager.handleFailure(ErrorCode.REMOVE_ACCOUNT.code, ErrorCode.REMOVE_ACCOUNT.message)
    }
}
