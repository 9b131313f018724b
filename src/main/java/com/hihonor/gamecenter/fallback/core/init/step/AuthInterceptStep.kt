/*
 * Runs as one step of the init interceptor chain and decides whether the auth float dialog must
 * hold the chain. isAuthRequired first checks realNameAuthMode and isChild. The dialog is then
 * skipped when this is not the first init and a unionToken already exists. Otherwise the dialog
 * proxy's listener resumes the chain, records the elapsed time and reports the result. execute is
 * the cancel path.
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
 * 青少年模式弹框拦截器
 */
class AuthInterceptStep(private val session: Session): InitInterceptor(session) {

    /**
     * Auth is required when realNameAuthMode is 0 or any unknown value. For 1 it is required only
     * while isChild is false.
     */
    private fun isAuthRequired(): Boolean {
        SDKLog.i("sdkInit", "cloud auth mode:${session.realNameAuthMode},child:${session.isChild}")
        return when (session.realNameAuthMode) {
            0 -> true
            1 -> !session.isChild
            else -> true
        }
    }

    /**
     * Cancelling this step marks the session cancelled and ends init with the REMOVE_ACCOUNT
     * failure.
     */
    override fun execute() {
        SDKLog.i("sdkInit", "AIntercept cancel")
        session.isCancelled = true
        session.initManager.handleFailure(ErrorCode.REMOVE_ACCOUNT.code, ErrorCode.REMOVE_ACCOUNT.message)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        SDKLog.i("sdkInit", "AIntercept start")
        // Taken before the checks, so the durations measured in the callbacks include the whole
        // time the dialog was up.
        val startTime = SystemClock.elapsedRealtime()
        // This early exit sends no report and leaves isFirstInit unchanged.
        if (!isAuthRequired()) {
            SDKLog.i("sdkInit", "AIntercept cannot show")
            chain?.proceed()
            return
        }

        //第一次拉起不弹，后续支持
        if (!session.isFirstInit && session.unionToken.isNotEmpty()) {
            // Both conditions must hold to skip. For example, a first init that already has a
            // unionToken still reaches the dialog.
            SDKLog.i("sdkInit", "AIntercept first init:${session.isFirstInit}")
            chain?.proceed()
            return
        }

        // Each outcome that continues the chain stores elapsed seconds in authElapsedSeconds,
        // proceeds, clears isFirstInit and reports. onNeedShow(true) does nothing here and waits
        // for onFinish or onFail.
        session.dialogProxy.showFloatDialogIfEnabled(session, object : DialogListener2 {
            override fun onNeedShow(flag: Boolean) {
                SDKLog.i("sdkInit", "AIntercept need show:$flag")
                if (!flag) {
                    // Whole milliseconds are divided by 1000 and truncated, so 2500 ms is stored
                    // as 2.
                    session.authElapsedSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000 //unit:s
                    chain?.proceed()
                    // This is cleared only after proceed returns, so any step that runs
                    // synchronously inside proceed still sees the old value.
                    session.isFirstInit = false
                    // The report takes raw milliseconds, not the truncated seconds. Result "0"
                    // here means no dialog was shown.
                    session.reporter.reportInit(
                        "2",
                        "9",
                        SystemClock.elapsedRealtime() - startTime,
                        "0"
                    )

                }
            }
            override fun onFinish() {
                SDKLog.i("sdkInit", "AIntercept finish")
                session.authElapsedSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000 //unit:s
                chain?.proceed()
                session.isFirstInit = false
                // Result "1" marks a dialog that finished normally.
                session.reporter.reportInit(
                    "2",
                    "9",
                    SystemClock.elapsedRealtime() - startTime,
                    "1"
                )
            }

            override fun onFail(code: Int, message: String?) {
                SDKLog.i("sdkInit", "AIntercept fail,code:$code,message:$message")
                session.authElapsedSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000 //unit:s
                chain?.proceed()
                session.isFirstInit = false
                // The failure report uses the same result "0" as the no-show case, plus the
                // dialog's code and message.
                session.reporter.reportInit(
                    "2",
                    "9",
                    SystemClock.elapsedRealtime() - startTime,
                    "0",
                    code,
                    message
                )
            }

        })
    }
}
