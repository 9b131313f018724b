/*
 * Shows the notice float dialog at most once per session during init, using hasNotifyFinished as
 * the flag. If the flag is already set, the chain proceeds at once. Otherwise the listener
 * continues the chain once the proxy decides. Every path reports step "6" with the elapsed
 * milliseconds.
 */
package com.hihonor.gamecenter.fallback.core.init.step

import android.os.SystemClock
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.io.IOException

/**
 * 公告弹框拦截器
 */
class NoticeInterceptStep(private val session: Session): InitInterceptor(session) {

    /**
     * Cancelling this step marks the session cancelled and ends init with the REMOVE_ACCOUNT
     * failure.
     */
    override fun execute() {
        SDKLog.i("sdkInit", "NIntercept cancel")
        session.isCancelled = true
        session.initManager.handleFailure(ErrorCode.REMOVE_ACCOUNT.code, ErrorCode.REMOVE_ACCOUNT.message)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        SDKLog.i("sdkInit", "NIntercept finished:${session.hasNotifyFinished}")
        val startTime = SystemClock.elapsedRealtime()
        if (session.hasNotifyFinished) {
            chain?.proceed()
            // The report comes after proceed, so any synchronous downstream work is counted in the
            // elapsed time.
            session.reporter.reportInit("2", "6", SystemClock.elapsedRealtime() - startTime, "0")
            return
        }
        session.dialogProxy.showFloatDialog(session, object : DialogListener2 {
            override fun onNeedShow(flag: Boolean) {
                SDKLog.i("sdkInit", "NIntercept need show dialog:$flag")
                // The flag is set as soon as the proxy answers, whether or not a dialog will show.
                // Later runs of this step then skip the dialog.
                session.hasNotifyFinished = true
                // A true flag does nothing here and waits for onFinish or onFail to continue.
                if (!flag) {
                    chain?.proceed()
                    session.reporter.reportInit("2", "6", SystemClock.elapsedRealtime() - startTime, "0")
                }
            }

            override fun onFinish() {
                SDKLog.i("sdkInit", "NIntercept finish")
                chain?.proceed()
                session.reporter.reportInit("2", "6", SystemClock.elapsedRealtime() - startTime, "1")
            }

            override fun onFail(code: Int, message: String?) {
                SDKLog.i("sdkInit", "NIntercept fail")
                chain?.proceed()
                // The failure report adds the dialog's code and message to result "0".
                session.reporter.reportInit( "2", "6", SystemClock.elapsedRealtime() - startTime, "0", code, message)
            }
        })
    }
}
