/*
 * Starts the joint SDK as an init chain step and continues the chain whether start succeeds or
 * throws. execute is the cancel path: it marks the session cancelled and fails init with
 * REMOVE_ACCOUNT.
 */
package com.hihonor.gamecenter.fallback.core.init.step

import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gcjointsdk.GcJointSdk
import java.io.IOException

class GcJointStep(private val session: Session) : InitInterceptor(session) {

    @Throws(IOException::class)
    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        SDKLog.i("sdkInit", "GIntercept start")
        try {
            GcJointSdk.start()
            SDKLog.i("sdkInit", "GIntercept end")
        }catch (t: Throwable) {
            SDKLog.i("sdkInit", "GIntercept failure -> ${t.message}")
        }
        // This is outside the try, so it runs on both paths.
        chain?.proceed()
    }

    override fun execute() {
        SDKLog.i("sdkInit", "GIntercept cancel")
        session.isCancelled = true
        session.initManager.handleFailure(ErrorCode.REMOVE_ACCOUNT.code, ErrorCode.REMOVE_ACCOUNT.message)
    }

}
