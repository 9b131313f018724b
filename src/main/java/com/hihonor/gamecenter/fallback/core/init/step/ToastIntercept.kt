/*
 * Runs the init step that shows at most one toast, chosen by session.toastBean.flag, and then
 * advances the chain either at once or two seconds later. The delay applies only when a toast was
 * actually shown and ActivityDialogHelper reports that activities will be shown for this session.
 * Before each proceed the step sends one ReportUtils report with the time spent since the step
 * began. That report ends in "1" when a toast bean exists and "0" when it does not.
 */
package com.hihonor.gamecenter.fallback.core.init.step

import android.os.SystemClock
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.dialog.business.ActivityDialogHelper
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor.Chain
import com.hihonor.gamecenter.fallback.core.report.ReportUtils
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.fallback.core.utils.ToastUtil
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil
import java.io.IOException

/**
 * 实现toast显示的拦截类，继承自InitInterceptor
 */
internal class ToastIntercept(
    private val session: Session
) : InitInterceptor(session) {
    /**
     * Cancelling this step marks the session cancelled and ends init with REMOVE_ACCOUNT, without
     * advancing the chain.
     */
    override fun execute() {
        SDKLog.i(TAG_SDK_INIT, "TIntercept cancel")
        session.isCancelled = true
        session.initManager.handleFailure(
            ErrorCode.REMOVE_ACCOUNT.code,
            ErrorCode.REMOVE_ACCOUNT.message
        )
    }

    /**
     * 执行拦截逻辑
     *
     * @param chain 拦截器链，包含当前的拦截器链信息
     */
    @Throws(IOException::class)
    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        // elapsedRealtime is monotonic, so the reported duration is not affected by wall-clock
        // changes.
        val start = SystemClock.elapsedRealtime()
        SDKLog.i(TAG_SDK_INIT, "TIntercept start")
        val toast = session.toastBean
        if (toast != null) {
            // Only a toast that is actually shown sets this flag. An unknown flag, or
            // ATTEND_ACTIVITY_ACTION with null tips, leaves it false, so no delay is added.
            var isShowToast = false
            if (AUTHENTICATION_COMPLETE == toast.flag) {
                // The string id is looked up by name through ResourceUtil, with the aar's R.string
                // id passed as well.
                ToastUtil.showToastRes(
                    ResourceUtil.getStringId(
                        AppContextHolder.getContext(),
                        "game_sdk_honor_account_authentication_complete",
                        com.hihonor.gamecenter.gamesdk.sdk.aar.R.string.game_sdk_honor_account_authentication_complete
                    )
                )
                isShowToast = true
            } else if (ATTEND_ACTIVITY_ACTION == toast.flag) {
                val tips = toast.tips
                if (tips != null) {
                    ToastUtil.showToast(tips)
                    isShowToast = true
                }
            }
            // The helper gets a listener that ignores every callback because only its
            // isShowActivities answer is used here.
            val listener: DialogListener2 = EmptyDialogListener()
            val helper = ActivityDialogHelper(listener)
            val isShowActivities = helper.isShowActivities(session)
            if (isShowToast && isShowActivities) {
                // The report runs inside the delayed task, so its duration includes the wait. If
                // scheduling happens 5 ms after start, about 2005 ms is reported. The chain then
                // proceeds from the scheduled task.
                TaskScheduler.schedule({
                    ReportUtils.report(
                        session.reporter,
                        "2",
                        "16",
                        SystemClock.elapsedRealtime() - start,
                        "1"
                    )
                    chain?.proceed()
                }, 2000)
            } else {
                ReportUtils.report(
                    session.reporter,
                    "2",
                    "16",
                    SystemClock.elapsedRealtime() - start,
                    "1"
                )
                chain?.proceed()
            }
            // This log is written right after scheduling, before the delayed proceed has run.
            SDKLog.i(
                TAG_SDK_INIT,
                "TIntercept delay isShowToast =" + isShowToast + " isShowActivities =" + isShowActivities
            )
        } else {
            SDKLog.i(TAG_SDK_INIT, "TIntercept toastShow is null delay 0s")
            ReportUtils.report(
                session.reporter,
                "2",
                "16",
                SystemClock.elapsedRealtime() - start,
                "0"
            )
            chain?.proceed()
        }
    }

    /**
     * Ignores every callback and exists only to satisfy ActivityDialogHelper's constructor.
     */
    internal class EmptyDialogListener : DialogListener2 {
        override fun onFinish() {
            // No operation is performed in this method as it is empty
        }

        override fun onNeedShow(flag: Boolean) {
            // No operation is performed when the result status is updated (empty implementation)
        }

        override fun onFail(code: Int, message: String?) {
            // No operation is performed on failure (empty implementation)
        }
    }

    private companion object {
        private const val TAG_SDK_INIT = "sdkInit"
        private const val AUTHENTICATION_COMPLETE = "authentication_complete"
        private const val ATTEND_ACTIVITY_ACTION = "attend_activity_action"
    }

}
