/*
 * Init step that only logs the session's heartbeat frequency and then proceeds. It changes no
 * state and never fails.
 */
package com.hihonor.gamecenter.fallback.core.init.step

import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Init step that logs the configured heartbeat frequency, then goes on.
 */
class ConfigIntercept(private val session: Session) : InitInterceptor(session) {

    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        SDKLog.i("sdkInit", "ConfigIntercept frequency:${session.heartbeatFrequency}")
        chain?.proceed()
    }

    /**
     * Cancelling this step marks the session cancelled and fails init with REMOVE_ACCOUNT.
     */
    override fun execute() {
        SDKLog.i("sdkInit", "ConfigIntercept cancel")
        session.isCancelled = true
        session.initManager.handleFailure(ErrorCode.REMOVE_ACCOUNT.code, ErrorCode.REMOVE_ACCOUNT.message)
    }
}
