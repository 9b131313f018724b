/*
 * Drives the init chain one node at a time and turns the session's state into the final init
 * result. Each node holds the chain and a position. proceed moves to the next position and hands a
 * fresh node to that interceptor. Past the last step it checks the token and openId, then
 * dispatchResult picks plain or trace delivery by isNeedFallbackDataReport. Both deliveries share
 * the addiction time check. When time has run out, that check shows a dialog instead of reporting
 * success, and otherwise both end in initManager.handleSuccess.
 */
package com.hihonor.gamecenter.fallback.core.init.intercept

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.hihonor.gamecenter.fallback.core.bean.InitResultBean
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog2
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogActionListener
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.DeviceIdHelper
import com.hihonor.gamecenter.fallback.core.utils.JsonUtil2
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.data.ExtendedJsonDataBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import org.json.JSONObject

/**
 * 初始化链节点：
 * - 驱动链式拦截器向下一节点推进
 * - 在到达末尾后派发最终结果
 */
internal class InitChainStep(
    private val chain: InitChain,
    private var index: Int,
    private val session: Session
) : InitInterceptor.Chain {

    /**
     * 派发常规初始化结果。
     */
    private fun deliverInitResult() {
        // token and openid go in as they are, because proceed has already rejected null or empty
        // values before any delivery runs.
        val resultJson = JSONObject().apply {
            put("token", session.unionToken)
            put("openid", session.openId)
            put("isAdult", session.isAdult)
            put("hasRealName", session.hasRealName)
            // Null or empty optional fields become empty strings, so these keys are always present
            // in the JSON.
            put("unionId", if (session.unionId.isNullOrEmpty()) "" else session.unionId)
            put("displayName", if (session.displayName.isNullOrEmpty()) "" else session.displayName)
            put("headPictureURL", if (session.headPictureUrl.isNullOrEmpty()) "" else session.headPictureUrl)
        }

        // Stays 0 when no limit applies, and that 0 is passed on as the remaining time.
        var addiction = 0L
        // Remaining time is computed only for a non-adult with a nonzero addiction value and
        // real-name auth mode 0. In every other case 0 is reported.
        if (session.remainSeconds != 0L && !session.isAdult && session.realNameAuthMode == 0) {
            // Elapsed seconds since remainSecondsFetchedAt, cut down by integer division. For
            // example, 125500 ms gives 125 s, so an addiction of 600 leaves 475.
            val getAddictionTime2InitSuccessTime =
                (SystemClock.uptimeMillis() - session.remainSecondsFetchedAt) / 1000
            addiction = session.remainSeconds - getAddictionTime2InitSuccessTime
            SDKLog.i(
                "sdkInit",
                "remainTime:$addiction,getAddictionTime2InitSuccessTime $getAddictionTime2InitSuccessTime"
            )
            // When the time is used up, neither success nor failure is delivered; the addiction
            // dialog is shown instead.
            if (addiction <= 0) {
                showAddictionDialog()
                return
            }
        }

        // The extended JSON here carries only the misarel helper's switch, trace id and reinit
        // count.
        val extendedJson = JsonUtil2.toJson(
            ExtendedJsonDataBean(
                riskMisarelSdkSwitch = session.misarelHelper.isEnabled(),
                riskMisarelTraceId = session.misarelHelper.getTraceId(),
                misarelReInitCount = session.misarelHelper.getReInitCount()
            )
        )

        // These are marked only on the success path. An addiction dialog or a failure return
        // leaves the first-login flags unchanged.
        session.coreController.putPreference("sp_key_account_first_login_out", true)
        session.isFirstLogin = false

        session.initManager.handleSuccess(
            InitResultBean(
                resultJson.toString(),
                addiction,
                session.heartbeatFrequency,
                session.unionToken,
                session.welcomeHasFinished,
                session.isFirstInit,
                session.hasNotifyFinished,
                session.isGameUpdateCanceled,
                session.realNameAuthMode,
                session.mode2IsRealName,
                session.unionId,
                extendedJson,
                session.misarelSdkSwitch,
                DeviceIdHelper.oaId
            )
        )
    }

    /**
     * 派发带 traceId 的初始化结果。
     */
    private fun deliverTraceInitResult() {
        // The trace path's result string carries only the login trace id, and the account fields
        // go into the extended JSON below.
        val resultJson = JSONObject().apply {
            put("traceId", session.loginTraceId)
        }

        var addiction = 0L
        // Same remaining-time check and addiction dialog as in deliverInitResult.
        if (session.remainSeconds != 0L && !session.isAdult && session.realNameAuthMode == 0) {
            val getAddictionTime2InitSuccessTime =
                (SystemClock.uptimeMillis() - session.remainSecondsFetchedAt) / 1000
            addiction = session.remainSeconds - getAddictionTime2InitSuccessTime
            SDKLog.i(
                "sdkInit",
                "remainTime:$addiction,getAddictionTime2InitSuccessTime $getAddictionTime2InitSuccessTime"
            )
            if (addiction <= 0) {
                showAddictionDialog()
                return
            }
        }

        // unionId becomes an empty string when null or empty, but displayName and headPictureURL
        // pass through unchanged.
        val extendedJson = JsonUtil2.toJson(
            ExtendedJsonDataBean(
                bindMode = session.sessionState,
                loginTraceId = session.loginTraceId,
                loginSessionToken = session.loginSessionToken,
                openId = session.openId,
                unionId = if (session.unionId.isNullOrEmpty()) "" else session.unionId,
                displayName = session.displayName,
                headPictureURL = session.headPictureUrl,
                riskMisarelSdkSwitch = session.misarelHelper.isEnabled(),
                riskMisarelTraceId = session.misarelHelper.getTraceId(),
                misarelReInitCount = session.misarelHelper.getReInitCount()
            )
        )

        session.coreController.putPreference("sp_key_account_first_login_out", true)
        session.isFirstLogin = false

        session.initManager.handleSuccess(
            InitResultBean(
                resultJson.toString(),
                addiction,
                session.heartbeatFrequency,
                session.unionToken,
                session.welcomeHasFinished,
                session.isFirstInit,
                session.hasNotifyFinished,
                session.isGameUpdateCanceled,
                session.realNameAuthMode,
                session.mode2IsRealName,
                session.unionId,
                extendedJson,
                session.misarelSdkSwitch,
                DeviceIdHelper.oaId
            )
        )
    }

    /**
     * 根据会话状态选择派发路径。
     */
    private fun dispatchResult() {
        // Both paths call handleSuccess with the same bean fields, and only the result string and
        // the extended JSON differ.
        if (session.isNeedFallbackDataReport) {
            deliverTraceInitResult()
        } else {
            deliverInitResult()
        }
    }

    /**
     * 防沉迷相关弹窗。
     */
    private fun showAddictionDialog() {
        // Confirm and cancel both end the game (kill process "0"); cancel does it 500 ms later on
        // the main thread.
        session.dialogProxy.showAddictionDialog(object : DialogActionListener {
            // The time-over click is reported and the dialog is closed before the process kill is
            // asked for.
            override fun onConfirm(dialog: BaseDialog2) {
                session.reporter.reportTimeOverClick()
                dialog.dismissImmediately()
                session.coreController.killProcessDelayed("0")
            }
            override fun onCancel() {
                Handler(Looper.getMainLooper()).postDelayed({
                    session.coreController.killProcessDelayed("0")
                }, 500)
            }
            // Dismissal alone does nothing, so only confirm or cancel end the game.
            override fun onDismiss() {}
        })
    }

    /**
     * 推进到下一个拦截节点，或在结束时派发终态。
     */
    override fun proceed() {
        val steps = chain.getSteps()
        // An empty step list only logs, and neither handleSuccess nor handleFailure is called.
        if (steps.size < 1) {
            SDKLog.e("sdkInit", "init failure")
            return
        }
        // Moves this node's own index, so a second call on the same node starts the step after
        // next as well.
        index++
        SDKLog.i("sdkInit", "StepChain $index")
        // With the 16 steps InitChainStarter adds, the node made for index 15 moves to 16 here,
        // which equals the size and ends the chain.
        if (index < steps.size) {
            // A new node carries the new index, so the next step's own proceed continues from its
            // position.
            val initChainStep = InitChainStep(chain, index, session)
            steps[index].intercept(initChainStep)
        } else {
            SDKLog.i("sdkInit", "StepChain init success")
            index = 0
            // The token and openId are checked only once the last step has called proceed. If
            // either is null or empty, init fails with the token-invalid error code and no result
            // is delivered.
            if (session.unionToken.isNullOrEmpty() || session.openId.isNullOrEmpty()) {
                val code = ErrorCode.SDK_TOKEN_LOGIN_INVALID
                session.initManager.handleFailure(code.code, code.message)
                return
            }
            dispatchResult()
        }
    }

    companion object
}
