/*
 * Sends heartbeat and invalid-play reports through the session repository and turns each outcome
 * into a boolean for a HeartbeatCallback. uploadHeartBeat first uses up the session's pending
 * reporter reset, which InitManager.startInit sets, and then sends the heartbeat. On error codes
 * 7001 or 7002 it saves a first-logout flag and then does one of two things. For the official
 * heartbeat type it reports the account invalid. For other types it shows a business dialog that
 * keeps returning until the user signs out or cancels. Other errors are reported and answered
 * true, and checkInValid answers false on both outcomes.
 */
package com.hihonor.gamecenter.fallback.core.hearup

import com.hihonor.gamecenter.fallback.core.bean.CommonDataBean
import com.hihonor.gamecenter.fallback.core.bean.CommonDataReq
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener
import com.hihonor.gamecenter.fallback.core.interfaces.HeartbeatCallback
import com.hihonor.gamecenter.fallback.core.net.utils.ResultCallback
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.data.HeartBeatCallbackBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * 心跳上报工具类，提供心跳上报、无效账号检查等功能。
 * 
 * 该类负责管理心跳上报逻辑，包括注册登录状态监听、上报心跳信号和检查账号是否无效。
 */
class HeartBeatUtil {
    private val tag = "HearBeatUtil"

    /**
     * 注册登录退出监听器。
     * 
     * @param session 会话对象
     * @param listener 心跳回调接口
     */
    private fun registerLoginOutListener(session: Session, listener: HeartbeatCallback) {
        // Choosing option 1 sets the login state to 0 and answers false. Any other choice calls
        // this method again, which shows the same dialog with a new listener. The caller's
        // listener is therefore answered only through option 1 or cancel.
        session.dialogProxy.showBusinessDialog(object : DialogListener {
            override fun onSelect(which: Int) {
                if (which == 1) {
                    session.updateLoginState(0)
                    listener.onResult(false)
                } else {
                    registerLoginOutListener(session, listener)
                }
            }

            // Cancelling answers false but leaves the login state as it is.
            override fun cancel() {
                listener.onResult(false)
            }
        })
    }

    /**
     * 上报心跳信号。
     * 
     * @param session 会话对象
     * @param type 心跳类型
     * @param listener 心跳回调接口
     */
    fun uploadHeartBeat(
        session: Session, type: Int,
        listener: HeartbeatCallback
    ) {
        // The pending reset is consumed once: the flag is cleared and the reporter reset before
        // the heartbeat goes out.
        if (session.reporterResetPending) {
            session.reporterResetPending = false
            session.reporter.reset()
        }
        val req = CommonDataReq()
        session.repository.heartbeat(
            req, object : ResultCallback<CommonDataBean> {
                override fun onSuccess(data: CommonDataBean) {
                    SDKLog.d(
                        tag, "heartBeatUpLoadCase onSuccess"
                    )
                    // A heartbeat the server accepts answers true, meaning the account stays
                    // usable.
                    listener.onResult(true)
                }

                override fun onError(code: Int, msg: String) {
                    SDKLog.d(
                        tag,
                        "heartBeatUpLoadCase onFail type $type"
                    )
                    // Only codes 7001 and 7002 take the logout path. The flag is saved first, and
                    // the branch below runs only when that save reports success.
                    if (code == 7001 || code == 7002) {
                        session.preferences().saveBoolean(
                            "sp_key_account_first_login_out", true
                        ) { success ->
                            if (success) {
                                // For OFFICIAL_HEART_UP the invalid account is reported and the
                                // listener gets false at once. Any other type hands the answer to
                                // the dialog and the user's choice.
                                if (type == HeartBeatCallbackBean.OFFICIAL_HEART_UP) {
                                    session.reporter.reportAccountInvalid()
                                    listener.onResult(false)
                                } else {
                                    registerLoginOutListener(
                                        session,
                                        listener
                                    )
                                    // The flag is written back to false as soon as the dialog is
                                    // requested, without waiting for the user's choice.
                                    session.preferences().saveBoolean(
                                        "sp_key_account_first_login_out", false
                                    )
                                }
                            }
                        }
                    } else {
                        // Other codes are only reported under the heartbeat path; the account stays
                        // signed in.
                        session.reporter.reportError(
                            code.toString(),
                            "/game/union/play/v1/heartbeat", msg
                        )
                        listener.onResult(true)
                    }
                }
            })
    }

    /**
     * 检查账号是否无效。
     * 
     * @param session 会话对象
     * @param listener 心跳回调接口
     */
    fun checkInValid(session: Session, listener: HeartbeatCallback) {
        val req = CommonDataReq()
        // The same empty request goes to the invalid-play endpoint.
        session.repository.reportInvalidPlay(
            req, object : ResultCallback<CommonDataBean> {
                override fun onSuccess(data: CommonDataBean) {
                    SDKLog.d(
                        tag, "inValidCase onSuccess"
                    )
                    // Success answers false as well, so the caller always receives false from this
                    // check.
                    listener.onResult(false)
                }

                override fun onError(code: Int, msg: String) {
                    SDKLog.d(
                        tag, "inValidCase onFail"
                    )
                    // Only the error path reports the code and message, under the invalid path.
                    session.reporter.reportError(
                        code.toString(),
                        "/game/union/play/v1/invalid", msg
                    )
                    listener.onResult(false)
                }
            })
    }
}
