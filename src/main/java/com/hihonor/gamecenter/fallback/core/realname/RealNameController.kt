/*
 * Decides whether a player must pass real-name verification, runs the verification form and
 * request, and handles the play-time data and blocking dialogs that follow from the result.
 * checkRealNameRequired reads country, hasRealName and isAdult from the session. startVerification
 * shows the submit form, whose onSubmit encrypts the ID number and calls submitRealNameAuth.
 * handleRealNameData then writes the returned flags back to the session and records a toast, and
 * for minors fetches remaining seconds before calling the listener. Failed remaining-time fetches
 * go through handleError to one of three dialogs, each of which schedules a process kill once the
 * player dismisses it by click. The time-over dialog runs a background countdown that shares
 * countdownTime and countdownTask with resetCountdown.
 */
package com.hihonor.gamecenter.fallback.core.realname

import android.os.SystemClock
import android.text.TextUtils
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.bean.GetRealNameBeans
import com.hihonor.gamecenter.fallback.core.bean.GetRealNameReq
import com.hihonor.gamecenter.fallback.core.bean.GetRemainSeBean
import com.hihonor.gamecenter.fallback.core.bean.LoginRealNameActivityConfig
import com.hihonor.gamecenter.fallback.core.bean.RemainSeReq
import com.hihonor.gamecenter.fallback.core.bean.ToastShowBean
import com.hihonor.gamecenter.fallback.core.cons.HttpErrorCode
import com.hihonor.gamecenter.fallback.core.config.ConfigCallback2
import com.hihonor.gamecenter.fallback.core.dialog.business.base.BaseDialog2
import com.hihonor.gamecenter.fallback.core.dialog.listener.ConfirmListener
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogActionListener
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogResultListener
import com.hihonor.gamecenter.fallback.core.dialog.listener.SubmitListener
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.net.utils.ResultCallback
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.RsaUtils
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.resource.ResourceUtil
import java.util.concurrent.Future

class RealNameController(
    val session: Session
) {


    /**
     * Seconds left in the time-over countdown; set to DEFAULT_COUNTDOWN_TIME before each start,
     * decremented by the background loop, and zeroed by resetCountdown.
     */
    private var countdownTime: Int = 0
    /**
     * Handle of the running countdown task, kept so resetCountdown can cancel it; null when none
     * has started or after a reset.
     */
    private var countdownTask: Future<*>? = null
    private val tag = RealNameController::class.java.simpleName

    companion object {
        /**
         * Length in seconds of the countdown that ends the time-over dialog on its own.
         */
        private val DEFAULT_COUNTDOWN_TIME = 30
    }

    /**
     * Callback from the latest startVerification call; handleError and showGameEndDialog report
     * errors to it and stay silent while it is null.
     */
    private var realNameListener: RealNameCallback? = null

    /**
     * Returns the configuration that onSuccess has stored by the time fetchRealNameConfig returns,
     * or null when the error path ran; handleActivityReward reads only activityCode from it.
     */
    private fun fetchActivityConfig(): LoginRealNameActivityConfig? {
        var activityConfig: LoginRealNameActivityConfig? = null
        session.configManager.fetchRealNameConfig(object : ConfigCallback2<LoginRealNameActivityConfig> {
            override fun onSuccess(result: LoginRealNameActivityConfig) {
                activityConfig = result
                SDKLog.i(tag, "getActivityConfigData onSuccess")
            }

            override fun onError(errCode: Int, message: String) {
                SDKLog.i(tag, "getActivityConfigData onFail code=$errCode message=$message")
            }
        })
        return activityConfig
    }

    /**
     * Routes the login flow to one of two listener outcomes. Example: country CN with hasRealName
     * true and isAdult false fetches the remaining time first, and onSkipRealName follows only if
     * that fetch succeeds with data.
     */
    fun checkRealNameRequired(listener: RealNameRequiredListener) {
        // Only a country equal to "CN" leads to any check; every other value skips real-name.
        if(TextUtils.equals("CN", session.country)){
            if(session.hasRealName) {
                // realNameAuthMode is reset here, so the mode-2 branches in onCancel and
                // handleRealNameData only apply when something else sets it to 2 later.
                session.realNameAuthMode = 0
                if(session.isAdult) {
                    listener.onSkipRealName()
                    session.reporter.reportRealName(1, 0)
                } else {
                    fetchRemainSeBeforePlay(listener)
                    // The first argument to reportRealName is 1 when the account already has a
                    // real name and 0 when verification is needed; this report is sent right after
                    // the fetch starts, not after its result.
                    session.reporter.reportRealName(1, 0)
                }
            } else{
                // Without a real name the device location decides: a domestic device must verify,
                // while an overseas one skips without any report.
                if(!DeviceUtils.isOverseas()) {
                    listener.onNeedRealName()
                    session.reporter.reportRealName(0, 0)
                } else {
                    listener.onSkipRealName()
                }

            }
        } else {
            listener.onSkipRealName()
        }
    }

    /**
     * Shows the failure message in the submit dialog and reports it against the authorize
     * endpoint; a separate error-code report is sent only for codes not listed in HttpErrorCode.
     */
    private fun reportFailure(errCode: Int, message: String) {
        session.dialogProxy.updateSubmitContent(message)
        session.reporter.reportError(errCode.toString(), "/game/union/sdk/v2/user/real/authorize", message)
        if (!HttpErrorCode.contains(errCode)) {
            session.reporter.reportErrorCode(errCode, message)
        }
    }

    /**
     * Used before play for verified minors: on success it stores the remaining seconds with their
     * fetch time and lets the player in. A missing data payload or a request error goes to
     * handleError, and the listener is then never called.
     */
    private fun fetchRemainSeBeforePlay(listener: RealNameRequiredListener) {
        session.configManager.fetchAntiAddictionData(object : ConfigCallback2<GetRemainSeBean> {
            override fun onSuccess(result: GetRemainSeBean) {
                SDKLog.d(tag, "playRemainSePre onSuccess")
                val data = result.data
                if (data == null) {
                    SDKLog.i(tag, "playRemainSePre onSuccess:resultBean is null")
                    // A success with null data is treated as a failure using the server's own
                    // error code and message, with an empty message when that is null.
                    handleError(result.errorCode, result.errorMessage ?: "")
                    return
                }
                // Pairs remainSeconds with the uptime moment at which they were received.
                session.remainSecondsFetchedAt = SystemClock.uptimeMillis()
                session.remainSeconds = data.remainSeconds ?: 0
                listener.onSkipRealName()
            }

            override fun onError(errCode: Int, message: String) {
                SDKLog.i(tag, "playRemainSePre message:$message")
                handleError(errCode, message)
            }
        })
    }

    /**
     * Works like fetchRemainSeBeforePlay but calls the repository's requestRemainSe with the app
     * id instead of the config manager, and on success completes verification through
     * listener.onSuccess.
     */
    private fun fetchRemainSeTime(listener: RealNameCallback?) {
        session.repository.requestRemainSe(RemainSeReq(session.appId), object : ResultCallback<GetRemainSeBean> {
            override fun onSuccess(result: GetRemainSeBean) {
                SDKLog.d(tag, "playRemainSe onSuccess")
                val data = result.data
                if (data == null) {
                    SDKLog.i(tag, "playRemainSe onSuccess:resultBean is null")
                    handleError(result.errorCode, result.errorMessage ?: "")
                    return
                }
                // remainSecondsFetchedAt uses uptimeMillis, which is monotonic and stops during
                // deep sleep.
                // remainSeconds holds the server's remaining seconds, 0 when absent.
                session.remainSecondsFetchedAt = SystemClock.uptimeMillis()
                session.remainSeconds = data.remainSeconds ?: 0
                SDKLog.d(tag, "playRemainSe onSuccess：" + session.remainSeconds)
                listener?.onSuccess()
            }

            override fun onError(errCode: Int, message: String) {
                SDKLog.i(tag, "playRemainSe message:$message")
                handleError(errCode, message)
            }
        })
    }

    /**
     * Shows the server message and reports the display as dialog 47. Dismissing by click runs
     * onDismiss; dismissing any other way reports click type 4 and shows the same dialog again, so
     * the click path is the only way out.
     */
    private fun showUnknownCodeDialog(message: String, onDismiss: () -> Unit) {
        session.reporter.reportDialogShow("47")
        session.dialogProxy
            .showAlertDialog(message, object : DialogActionListener {
                override fun onDismissClick(baseDialog2: BaseDialog2) {
                    SDKLog.i(tag, "showUnknownCodeDialog is click dismiss")
                    session.reporter.reportDialogClick("47", "1")
                    baseDialog2.dismissImmediately()
                    onDismiss()
                }

                override fun onNegative() {
                    SDKLog.i(tag, "showUnknownCodeDialog negative")
                }

                override fun onDismissCancel() {
                    SDKLog.i(tag, "showUnknownCodeDialog is not click dismiss")
                    session.reporter.reportDialogClick("47", "4")
                    showUnknownCodeDialog(message, onDismiss)
                }
            })
    }

    /**
     * Stores listener for later error callbacks and opens the name and ID form; on cancel, the
     * count passed to onCancel chooses between asking again and giving up.
     */
    fun startVerification(listener: RealNameCallback) {
        realNameListener = listener
        session.dialogProxy.showSubmitDialog(object:SubmitListener {
            override fun onSubmit(
                realName: String?,
                idNumber: String?,
                dialogListener: DialogResultListener?
            ) {
                // Submission proceeds only when both fields are non-null; otherwise the submit is
                // ignored.
                if (idNumber != null && realName != null) {
                    val context = AppContextHolder.context
                    // The public key is read from a string resource resolved through
                    // ResourceUtil.getStringId; only the ID number is encrypted, and the real name
                    // is sent as entered.
                    val publicKey =
                        context.getString(ResourceUtil.getStringId(context, "game_sdk_public_key", R.string.game_sdk_public_key))
                    var encryptID = RsaUtils.encryptWithPublicKey(idNumber, publicKey)
                    submitRealNameAuth(encryptID, realName, dialogListener, listener)
                }
            }

            override fun onCancel(count: Int) {
                // In mode 2 a cancel always ends verification and turns mode2IsRealName off.
                // Otherwise count 1 asks for confirmation, count 2 reports the cancel, and other
                // counts do nothing.
                if (session.realNameAuthMode == 2) {
                    session.mode2IsRealName = false
                    listener.onError(ErrorCode.REAL_NAME_INIT_CANCEL.code, "mode realName is cancel")
                } else {
                    when(count) {
                        1-> {
                            session.dialogProxy.showRealNameNotificationDialog(object: ConfirmListener {
                                override fun onConfirm() {
                                    // Confirming restarts verification with the same listener,
                                    // opening a fresh form.
                                    startVerification(listener)
                                }

                                // Giving up clears the login token and openId and moves the core
                                // state to "1" without calling the listener.
                                override fun cancel() {
                                    session.loginUnionToken = ""
                                    session.loginOpenId = ""
                                    session.coreController.killProcessDelayed("1")
                                }

                            })
                        }
                        2-> {
                            listener?.onError(ErrorCode.REAL_NAME_INIT_CANCEL.code, "realName is cancel")
                        }
                    }
                }
            }

        })

    }

    /**
     * Submits the real-name authentication request.
     */
    fun submitRealNameAuth(idNumber: String, realName: String, dialogListener: DialogResultListener?, listener: RealNameCallback) {
        if (TextUtils.isEmpty(idNumber) && TextUtils.isEmpty(realName)) {
            SDKLog.e(tag, "Please set the idNumber and realName!")
            // The dialog is told the result is done before the failure is reported, the same order
            // both network callbacks below use.
            dialogListener?.onResult(true)
            reportFailure(ErrorCode.DEFAULT.code, "")
            return
        }
        // When called from startVerification, idNumber already holds the RSA-encrypted value.
        val getRealNameReq = GetRealNameReq().apply {
            this.idNumber = idNumber
            this.realName = realName
        }
        session.repository.requestRealName(getRealNameReq, object : ResultCallback<GetRealNameBeans> {
            override fun onSuccess(result: GetRealNameBeans) {
                SDKLog.d(tag, "realNameAu onSuccess")
                // onResult(true) is sent on both success and failure, before the outcome is
                // processed.
                dialogListener?.onResult(true)
                handleRealNameData(result, listener)
            }

            override fun onError(errCode: Int, message: String) {
                SDKLog.d(tag, "realNameAu onFail")
                dialogListener?.onResult(true)
                reportFailure(errCode, message)
            }
        })
    }

    /**
     * Marks the submit dialog as succeeded, copies the real-name and adult flags into the session,
     * builds the reward toast, and then completes or defers the callback.
     */
    private fun handleRealNameData(result: GetRealNameBeans, listener: RealNameCallback) {
        session.dialogProxy.updateSubmitContent("success")
        result.data.apply {
            if(this != null) {
                // hasRealName and isAdult are stored on the session;
                // checkRealNameRequired branches on these two flags.
                session.hasRealName = this.hasRealName ?: false
                session.isAdult = this.isAdult ?: false
            } else {
                // A response without data is taken as a verified adult, so the listener is called
                // right away.
                session.hasRealName = true
                session.isAdult = true
            }
            handleActivityReward(result.data)
            // When isAdult is false, listener.onSuccess is deferred until the remaining time
            // has been fetched; a null data payload there is handled as an error answer.
            if (!session.isAdult) {
                fetchRemainSeTime(listener)
            } else {
                listener.onSuccess()
            }
            // The mode-2 flag and the result report run right after the remaining-time request is
            // started, not after it completes.
            if (session.realNameAuthMode == 2) {
                session.mode2IsRealName = true
            }
            session.reporter.reportRealNameResult()
        }
    }

    /**
     * Turns the activity result into the toast data used after verification. grantPrizeResult 1
     * reports the activity with status 0, and with non-empty tips it makes an activity toast; 2
     * reports status 1; any other value or missing data reports nothing. Example: result 1 with
     * empty tips still yields the authentication_complete flag.
     */
    private fun handleActivityReward(data: GetRealNameBeans.GetRelInfo?) {
        val activityConfig = fetchActivityConfig()
        var flag = false
        val toastBean = ToastShowBean()
        if (data != null) {
            val activityBean = data.realActivityRet
            if (activityBean != null) {
                if (activityBean.grantPrizeResult == 1) {
                    SDKLog.i(tag, "attendActivityAction success")
                    if (!activityBean.tips.isNullOrEmpty()) {
                        flag = true
                        toastBean.tips = activityBean.tips
                    }
                    val activityCode: String = activityConfig?.activityCode ?: ""
                    session.reporter.reportActivity(activityCode, 0, "")
                } else if (activityBean.grantPrizeResult == 2) {
                    SDKLog.i(tag, "attendActivityAction failed")
                    val activityCode: String = activityConfig?.activityCode ?: ""
                    session.reporter.reportActivity(activityCode, 1, "")
                }
            } else {
                SDKLog.i(tag, "attendActivityAction  activityBean.realActivityRet is null")
            }
        } else {
            SDKLog.i(tag, "attendActivityAction data is null")
        }
        toastBean.flag =
            if (flag) "attend_activity_action" else "authentication_complete"
        // The toast is only stored on the session here, not shown.
        session.toastBean = toastBean
    }

    // 7004 shows the game-over dialog, 7018 the age-limit dialog, anything else the unknown-code dialog
    private fun handleError(errCode: Int, message: String) {
        if (errCode == 7004) {
            showGameEndDialog(1, true, null, false)
        } else if (errCode == 7018) {
            // For 7018 the server message becomes the dialog text, and the listener receives the
            // underage-period code, not 7018.
            showAgeLimitedDialog(message) {
                realNameListener?.onError(ErrorCode.UNDERAGE_NOT_GAME_PERIOD.code, ErrorCode.UNDERAGE_NOT_GAME_PERIOD.message);
                session.coreController.killProcessDelayed("0")
            }
        } else {
            showUnknownCodeDialog(message) {
                // Other codes reach the listener as GAME_STATE_FAILED with the server code
                // appended to the message, e.g. message "busy" and code 500 give "busy,error
                // code:500".
                var errorMessage = "$message,error code:$errCode"
                realNameListener?.onError(ErrorCode.GAME_STATE_FAILED.code, errorMessage);
                session.coreController.killProcessDelayed("0")
            }
        }
    }

    /**
     * 展示年龄限制弹窗
     */
    private fun showAgeLimitedDialog(message: String, onDismiss: () -> Unit) {
        // Follows the same loop as showUnknownCodeDialog, using a tip dialog reported as dialog
        // 42.
        session.reporter.reportDialogShow("42")
        session.dialogProxy
            .showTipDialog(message, object : DialogActionListener {
                override fun onDismissClick(baseDialog2: BaseDialog2) {
                    SDKLog.i(tag, "showAgeLimitedDialog is click dismiss")
                    session.reporter.reportDialogClick("42", "1")
                    baseDialog2.dismissImmediately()
                    onDismiss()
                }

                override fun onNegative() {
                    SDKLog.i(tag, "showAgeLimitedDialog negative")
                }

                override fun onDismissCancel() {
                    SDKLog.i(tag, "showAgeLimitedDialog is not click dismiss")
                    session.reporter.reportDialogClick("42", "4")
                    showAgeLimitedDialog(message, onDismiss)
                }
            })
    }

    /**
     * Type 1 shows the game-over dialog; any other type shows the time-expired dialog, which also
     * closes on its own after DEFAULT_COUNTDOWN_TIME seconds. Re-shows from this method pass
     * isAfterTimeout true, which suppresses the repeated time-over display report. listener gets
     * onFinish when the time-over dialog ends by click or by countdown.
     */
    fun showGameEndDialog(
        type: Int,
        isCallback: Boolean = true,
        listener: CountdownCallback? = null,
        isAfterTimeout: Boolean = false
    ) {
        if (type == 1) {
            session.reporter.reportGameOverShow()
            session.dialogProxy.showAddictionDialog(object : DialogActionListener {
                override fun onDismissClick(baseDialog2: BaseDialog2) {
                    SDKLog.i(tag, "showGameOverDialog is click dismiss")
                    session.reporter.reportGameOverClick("1")
                    if (isCallback) {
                        realNameListener?.onError(
                            ErrorCode.UNDERAGE_NOT_GAME_PERIOD.code,
                            ErrorCode.UNDERAGE_NOT_GAME_PERIOD.message
                        )
                    }
                    baseDialog2.dismissImmediately()
                    session.coreController.killProcessDelayed("0")
                }

                override fun onNegative() {
                }

                override fun onDismissCancel() {
                    SDKLog.i(tag, "showGameOverDialog is not click dismiss")
                    // Re-showing passes isAfterTimeout true, which this branch never reads.
                    showGameEndDialog(type, isCallback, listener, true)
                }
            })

        } else {
            if (!isAfterTimeout) {
                session.reporter.reportTimeOverShow()
            }
            SDKLog.i(tag, "showGameTimeOverDialog isCallback=$isCallback")

            session.dialogProxy.showTimeExpiredDialog(object : DialogActionListener {
                override fun onDismissClick(baseDialog2: BaseDialog2) {
                    SDKLog.i(tag, "showGameTimeOverDialog is click dismiss")
                    session.reporter.reportTimeOverClick()
                    if (isCallback) {
                        realNameListener?.onError(ErrorCode.UNDERAGE_NOT_GAME_PERIOD.code, ErrorCode.UNDERAGE_NOT_GAME_PERIOD.message);
                    }
                    baseDialog2.dismissImmediately()
                    listener?.onFinish()
                    session.coreController.killProcessDelayed("0")
                    // Cancelling the countdown stops the background loop, whose onFinish would
                    // otherwise repeat the error callback and the kill.
                    resetCountdown()
                }

                override fun onNegative() {
                }

                override fun onDismissCancel() {
                    SDKLog.i(tag,"showGameTimeOverDialog is not click dismiss")
                    // The old countdown is cancelled before re-showing; the recursive call sets
                    // countdownTime back to 30 and starts a new task, so each re-show restarts the
                    // full 30 seconds.
                    resetCountdown()
                    showGameEndDialog(type, isCallback, listener, true)
                }

            })
            // Set before the task starts, because the loop exits at once while countdownTime is 0.
            this.countdownTime = DEFAULT_COUNTDOWN_TIME
            startCountdown(object : CountdownCallback{
                override fun onFinish() {
                    // The countdown path does not dismiss the dialog itself; it reports the error,
                    // schedules the kill and notifies listener.
                    resetCountdown()
                    if (isCallback) {
                        realNameListener?.onError(ErrorCode.UNDERAGE_NOT_GAME_PERIOD.code, ErrorCode.UNDERAGE_NOT_GAME_PERIOD.message);
                    }
                    session.coreController.killProcessDelayed("0")
                    listener?.onFinish()
                    SDKLog.i(tag,"closeGameOverDialog")
                }
            })
        }
    }

    /**
     * Runs the loop on TaskScheduler and keeps the Future so resetCountdown can interrupt it.
     */
    private fun startCountdown(listener: CountdownCallback) {
        this.countdownTask = TaskScheduler.submit {
            this.countdownLoop(listener)
        }
    }

    // Counts down once per second and notifies the listener when it reaches zero
    private fun countdownLoop(listener: CountdownCallback) {
        // Example: starting at 30, the value drops to 29 before the first sleep, and after the
        // sleep that follows the drop to 0, onFinish fires, about 30 seconds in.
        while (this.countdownTime > 0) {
            this.countdownTime--
            try {
                SDKLog.d(tag,"submitTask countdownTime countdownTime=${this.countdownTime}")
                Thread.sleep(1000L)

                if (this.countdownTime == 0) {
                    listener.onFinish()
                }
            } catch (e: InterruptedException) {
                SDKLog.e(tag, "closeGameOverDialog error -> ${e.message}")
                // An interruption from resetCountdown ends the loop without calling onFinish.
                return
            }
        }
    }

    private fun resetCountdown() {
        // cancel(true) interrupts the sleeping task, which then ends; countdownTime is zeroed after
        // it so the loop condition fails.
        this.countdownTask?.cancel(true)
        this.countdownTask = null
        this.countdownTime = 0
    }

    /**
     * Delegates to Session.releaseSession with this controller's session.
     */
    fun releaseSession() {
        Session.releaseSession(session)
    }

}
