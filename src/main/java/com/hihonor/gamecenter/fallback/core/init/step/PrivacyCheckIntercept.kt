package com.hihonor.gamecenter.fallback.core.init.step

import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.realname.RealNameCallback
import com.hihonor.gamecenter.fallback.core.realname.RealNameController
import com.hihonor.gamecenter.fallback.core.realname.RealNameRequiredListener
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Init step after privacy consent: the real-name check. A player with a real name goes on (a minor
 * with the remaining play time loaded); one without is asked to verify, and init fails if that
 * fails.
 */
class PrivacyCheckIntercept(private val session: Session) : InitInterceptor(session) {

    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        session.welcomeHasFinished = true
        val controller = RealNameController(session)
        controller.checkRealNameRequired(object : RealNameRequiredListener {
            override fun onSkipRealName() {
                SDKLog.i("sdkInit", "PrivacyCheckIntercept real name done")
                chain?.proceed()
            }

            override fun onNeedRealName() {
                controller.startVerification(object : RealNameCallback {
                    override fun onSuccess() {
                        chain?.proceed()
                    }

                    override fun onError(code: Int, message: String) {
                        session.initManager.handleFailure(code, message)
                    }
                })
            }
        })
    }

    override fun execute() {
        SDKLog.i("sdkInit", "PrivacyCheckIntercept cancel")
        session.isCancelled = true
        session.initManager.handleFailure(ErrorCode.REMOVE_ACCOUNT.code, ErrorCode.REMOVE_ACCOUNT.message)
    }
}
