/*
 * Requests the config-center configuration during init unless sessionState is 2. Both callbacks
 * continue the chain, so a failed request never stops init. execute marks the session cancelled
 * and fails init with REMOVE_ACCOUNT.
 */
package com.hihonor.gamecenter.fallback.core.init.step

import com.hihonor.gamecenter.fallback.core.config.ConfigCallback
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.io.IOException

/**
 * 确认配置中心模式拦截器
 */
class ModeInterceptStep(private val session: Session) : InitInterceptor(session) {

    override fun execute() {
        SDKLog.i("sdkInit", "CIntercept cancel")
        session.isCancelled = true
        session.initManager.handleFailure(ErrorCode.REMOVE_ACCOUNT.code, ErrorCode.REMOVE_ACCOUNT.message)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        SDKLog.i("sdkInit", "CIntercept mode:${session.sessionState}")
        // Only state 2 skips the request. State 1 or any other value fetches the config before
        // proceeding.
        if (session.sessionState == 2) {
            chain?.proceed()
        } else {
            session.configLoader.requestConfig(object : ConfigCallback {
                override fun onSuccess() {
                    chain?.proceed()
                }

                override fun onFailure(code: Int, message: String) {
                    chain?.proceed()
                }
            })
        }

    }

}
