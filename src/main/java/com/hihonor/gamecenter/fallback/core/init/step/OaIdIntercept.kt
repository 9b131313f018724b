/*
 * Init step that logs only whether DeviceIdHelper's OAID is empty and then proceeds. An empty OAID
 * does not stop init.
 */
package com.hihonor.gamecenter.fallback.core.init.step

import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.DeviceIdHelper
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Init step that reads the device's OAID for the requests that follow, then goes on.
 */
class OaIdIntercept(private val session: Session) : InitInterceptor(session) {

    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        SDKLog.i("sdkInit", "OaIdIntercept oaid empty:${DeviceIdHelper.oaId.isEmpty()}")
        chain?.proceed()
    }

    /**
     * Cancelling marks the session cancelled before reporting REMOVE_ACCOUNT to the init manager.
     */
    override fun execute() {
        SDKLog.i("sdkInit", "OaIdIntercept cancel")
        session.isCancelled = true
        session.initManager.handleFailure(ErrorCode.REMOVE_ACCOUNT.code, ErrorCode.REMOVE_ACCOUNT.message)
    }
}
