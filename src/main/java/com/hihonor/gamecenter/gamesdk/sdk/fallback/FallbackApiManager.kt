/*
 * Sends this SDK's requests to a bound service and applies the answers to shared session state.
 * Each public entry builds a Message2 from a request type string, a Parcelable payload and values
 * read from SdkSettings and ConfigStore. It wraps that message in an ApiCall with failure, cancel
 * and success lambdas and queues it on the single FcConnection through execute. startInit binds
 * that connection and sets a fresh sessionId before its own message is built. Its success handler
 * writes the token, flags, unionId, risk settings and CP account data that every later message and
 * heartbeat reads back.
 */
package com.hihonor.gamecenter.gamesdk.sdk.fallback

import android.app.Activity
import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import com.hihonor.gamecenter.fallback.core.service.CoreServiceBinder
import com.hihonor.gamecenter.gamesdk.common.framework.ApiCall
import com.hihonor.gamecenter.gamesdk.common.framework.ConnectionCallbacks
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.DownLoadResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.EventBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ExitResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ExtendedJsonDataBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.HeartBeatCallbackBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.HeartBeatResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.InitParamsFallbackBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.JsonStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.NoticePayFinishBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.PayPullUpBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ReportMisarelInitStatusRequestBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ResultFallbackBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.RunInvisibleBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.RunInvisibleResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.UserGameInfoBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.VersionResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.JsonUtil
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.ConfigStore
import com.hihonor.gamecenter.gamesdk.sdk.SdkExitManager
import com.hihonor.gamecenter.gamesdk.sdk.download.MultipleExecutor
import com.hihonor.gamecenter.gamesdk.sdk.download.OkDownloadHelper
import com.hihonor.gamecenter.gamesdk.sdk.fallback.anti.AntiAddictionTimer
import com.hihonor.gamecenter.gamesdk.sdk.fallback.heartbeat.FallbackDurationTracker
import com.hihonor.gamecenter.gamesdk.sdk.login.LoginManager
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.obtainmms.ObtainMmsHelper
import com.hihonor.gamecenter.gamesdk.sdk.utils.MisarelHelper
import com.hihonor.gamecenter.gamesdk.sdk.utils.RiskSettings
import com.hihonor.gamecenter.gamesdk.sdk.utils.SHA256
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkUtils
import com.hihonor.gamecenter.gamesdk.sdk.utils.WindowModeUtils
import com.hihonor.gamecenter.gcjointsdk.APICallback
import com.hihonor.gamecenter.gcjointsdk.UnionGameListener

/**
 * A single instance, so callbackManager and downloadInitialized are shared by every caller in the
 * process, and every request, from any thread, reaches the same queue.
 */
@Suppress("ALL")
object FallbackApiManager {
    private const val TAG = "FallbackApiManager"
    /**
     * Every ApiCall is queued on this one connection. Its callbacks only log, so a failed
     * connection is not reported to any caller from here. Callers hear of errors only through each
     * ApiCall's own failure lambda.
     */
    private val callbackManager: FcConnection = FcConnection(object : ConnectionCallbacks {
        override fun onConnected() {
            SDKLog.d(TAG, "onConnected")
        }

        override fun onConnectionFailed(apiException: ApiException) {
            SDKLog.d(TAG, "onConnectionFailed:$apiException")
        }
    })

    /**
     * Lets OkDownloadHelper.init run only on the first startInit. Only that method sets it, and it
     * is never reset, so later calls with another Context keep the first initialisation.
     */
    private var downloadInitialized: Boolean = false

    /**
     * Used only by checkUpdate. Unlike createSdkMessageWithRealName, it always sends
     * the user-click-init flag as true instead of reading SdkSettings.isUserClickInit.
     */
    private fun createSdkMessage(
        context: Context,
        messageType: String,
        data: Parcelable,
    ): Message2 {
        // Stored values are hashed again with SHA256.hash before being put in the message. A null
        // extendedJson is sent as an empty string.
        return MessageUtil.createSDKMessage(
            context,
            messageType,
            data,
            SHA256.hash(SdkSettings.encryptedOpenId),
            SHA256.hash(SdkSettings.encryptedUnionToken),
            Constants.SDK_VERSION_NAME,
            Constants.SDK_VERSION_CODE.toString(),
            SdkSettings.welcomeHasFinished,
            SdkSettings.isFirstInit,
            SdkSettings.hasNotifyFinished,
            SdkSettings.isGameUpdateCanceled,
            true,
            SdkSettings.sessionId,
            SdkSettings.unionId,
            SdkSettings.extendedJson ?: "",
            WindowModeUtils.getWindowMode(),
            channel = ConfigStore.channel
        )
    }

    /**
     * Builds the message for every request except checkUpdate. It uses the same argument order as
     * createSdkMessage, so both must change together if MessageUtil.createSDKMessage changes.
     * Values are read when the call is made, so a message built after startInit's success already
     * carries the token, unionId and flags it wrote.
     */
    private fun createSdkMessageWithRealName(
        context: Context,
        messageType: String,
        data: Parcelable,
    ): Message2 {
        return MessageUtil.createSDKMessage(
            context,
            messageType,
            data,
            SHA256.hash(SdkSettings.encryptedOpenId),
            SHA256.hash(SdkSettings.encryptedUnionToken),
            Constants.SDK_VERSION_NAME,
            Constants.SDK_VERSION_CODE.toString(),
            SdkSettings.welcomeHasFinished,
            SdkSettings.isFirstInit,
            SdkSettings.hasNotifyFinished,
            SdkSettings.isGameUpdateCanceled,
            // Reads isUserClickInit, which startInit sets to true before building its own message.
            SdkSettings.isUserClickInit,
            SdkSettings.sessionId,
            SdkSettings.unionId,
            SdkSettings.extendedJson ?: "",
            WindowModeUtils.getWindowMode(),
            channel = ConfigStore.channel
        )
    }

    /**
     * All requests go through this one method. The ApiCall carries the message and its three
     * handlers, and FcConnection decides when the handlers run.
     */
    private fun <Result> execute(apiCall: ApiCall<Result>) {
        callbackManager.enqueue(apiCall)
    }

    /**
     * Only a key equal to Constants.FALLBACK_GCJOINT_BINDER_KEY binds the caller. Any other key
     * only logs an error and leaves the connection as it was.
     */
    fun registerBinder(key: String, caller: Caller) {
        if (TextUtils.equals(Constants.FALLBACK_GCJOINT_BINDER_KEY, key)) {
            callbackManager.bind(caller)
        } else {
            SDKLog.e(TAG, "invalid binder key")
        }
    }

    /**
     * The order of steps matters. The downloader, binder, sessionId, MMS helper and
     * isUserClickInit are all set before the server_init message is built, so that message carries
     * the new sessionId and a true user-click flag. resultCode and resultMessage are only
     * reported; a non-zero code does not stop initialisation.
     */
    fun startInit(
        context: Context,
        initParamsBean: InitParamsFallbackBean,
        from: String,
        resultCode: Int,
        resultMessage: String?,
        onFailure: (ApiException) -> Unit,
        onSuccess: (message: String) -> Unit,
    ) {
        if (!downloadInitialized) {
            OkDownloadHelper.init(context)
            downloadInitialized = true
        }
        // A new CoreServiceBinder is created and passed to bind on every call, so each startInit
        // binds the shared connection again.
        registerBinder(Constants.FALLBACK_GCJOINT_BINDER_KEY, CoreServiceBinder())
        // 新增参数记录sessionId字段，传入系统当前时间戳
        SdkSettings.sessionId = System.currentTimeMillis().toString()
        ObtainMmsHelper.start()
        SdkSettings.isUserClickInit = true
        // On the CP official channel, login state starts false whatever the params say. On other
        // channels it follows isNeedProfile. For example, the official channel with isNeedProfile
        // true still gives isLoggedIn false.
        if (ConfigStore.channel == Constants.CHANNEL_CP_OFFICIAL) {
            LoginManager.isLoggedIn = (false)
        } else {
            LoginManager.isLoggedIn = (initParamsBean.isNeedProfile)
        }
        ReportManager.reportFromSource(from)
        // Zero means no earlier error. Any other code is sent to reportMmsError before the init
        // request is queued, even when resultMessage is null.
        if (resultCode != 0) {
            SDKLog.d(
                TAG,
                " fallback startInit reportServiceErrorEvent resultCode = $resultCode, resultMessage = $resultMessage "
            )
            ReportManager.reportMmsError(resultCode, resultMessage)
        }
        // The three lambdas are the failure, cancel and success handlers, in that order.
        execute(
            ApiCall<ResultFallbackBean>(
                createSdkMessageWithRealName(context, "server_init", initParamsBean),
                { exception: ApiException ->
                    onFailure(exception)
                    // The caller's onFailure runs before the real-name settings are reset,
                    // so it still sees the old values. The cancel path and the success-with-error
                    // path below keep the same order and resets.
                    SDKLog.d(TAG, "startInit is onFailure $exception")
                    SdkSettings.cloudRealNameAuthMode = 0
                    SdkSettings.mode2IsRealName = false
                    if (ConfigStore.channel == Constants.CHANNEL_CP_OFFICIAL) {
                        SdkUtils.clear()
                    }
                    // Only the disconnected-service code goes to both ReportManager reports. Other
                    // failures are only logged and passed to onFailure.
                    if (exception.errorCode == ApiException.SERVICE_ERROR_SERVICE_DISCONNECTED) {
                        ReportManager.reportFailure(exception.errorCode, exception.message)
                        ReportManager.reportMmsError(exception.errorCode, exception.message)
                    }
                },
                {
                    // A cancel is turned into an ApiException built from code 2, so the caller
                    // sees it through the same onFailure as real errors.
                    onFailure(ApiException.generateApiException(2))
                    SDKLog.d(TAG, "startInit is canceled")
                    SdkSettings.cloudRealNameAuthMode = 0
                    SdkSettings.mode2IsRealName = false
                    if (ConfigStore.channel == Constants.CHANNEL_CP_OFFICIAL) {
                        SdkUtils.clear()
                    }
                },
                {
                    // These four flags are copied before the error check, so they change even when
                    // the result carries a non-zero errorCode. Both message builders send them
                    // back on the next request.
                    SdkSettings.welcomeHasFinished = it.welComeHasFinished
                    SdkSettings.isFirstInit = it.isFirstInit
                    SdkSettings.hasNotifyFinished = it.hasNotifyFinished
                    SdkSettings.isGameUpdateCanceled = it.isGameUpdateCanceled
                    // A non-empty token is stored as SHA256.encode of the token, and later
                    // messages send SHA256.hash of that stored value. A null or empty token clears
                    // both the stored token and the openId.
                    if (!it.token.isNullOrEmpty()) {
                        SdkSettings.encryptedUnionToken = SHA256.encode(it.token.toString())
                    } else {
                        SdkSettings.encryptedUnionToken = ""
                        SdkSettings.encryptedOpenId = ""
                    }
                    // A success delivery can still carry an error. A non-zero errorCode is handled
                    // like the failure lambda, except that the flag and token updates above have
                    // already been applied.
                    if (it.apiException.errorCode != 0) {
                        SDKLog.d(TAG, "${it}startInit is onFailure")
                        onFailure(it.apiException)
                        SdkSettings.cloudRealNameAuthMode = 0
                        SdkSettings.mode2IsRealName = false
                        if (ConfigStore.channel == Constants.CHANNEL_CP_OFFICIAL) {
                            SdkUtils.clear()
                        }
                        if (it.apiException.errorCode == ApiException.SERVICE_ERROR_SERVICE_DISCONNECTED) {
                            ReportManager.reportFailure(
                                it.apiException.errorCode,
                                it.apiException.message
                            )
                            ReportManager.reportMmsError(
                                it.apiException.errorCode,
                                it.apiException.message
                            )
                        }
                    } else {
                        // If this conversion yields null, every risk setting and CP account update
                        // below is skipped.
                        val extendedJsonDataBean =
                            JsonUtil.jsonToBean(
                                it.extendedJsonDataBean,
                                ExtendedJsonDataBean::class.java
                            )
                        if (extendedJsonDataBean != null) {
                            // If the server sends no switch value, the current Misarel setting is
                            // kept.
                            RiskSettings.setMisarelSdkEnabled(
                                extendedJsonDataBean.riskMisarelSdkSwitch
                                    ?: RiskSettings.isMisarelSdkEnabled()
                            )
                            // Unlike the switch, the trace id and re-init count are overwritten
                            // with whatever the bean holds. There is no fallback to the current
                            // values.
                            RiskSettings.setTraceId(extendedJsonDataBean.riskMisarelTraceId)
                            RiskSettings.setReInitCount(extendedJsonDataBean.misarelReInitCount)
                            // Account details from the server are stored through SdkUtils only on
                            // the CP official channel. The failure paths call SdkUtils.clear on
                            // the same channel, so these values last only until the next failed
                            // init.
                            if (ConfigStore.channel == Constants.CHANNEL_CP_OFFICIAL) {
                                SdkUtils.setBindMode(extendedJsonDataBean.bindMode)
                                SdkUtils.setLoginSessionToken(extendedJsonDataBean.loginSessionToken)
                                SdkUtils.setOpenId(extendedJsonDataBean.openId)
                                SdkUtils.setUnionId(extendedJsonDataBean.unionId)
                                SdkUtils.setLoginTraceId(extendedJsonDataBean.loginTraceId)
                                SdkUtils.setDisplayName(extendedJsonDataBean.displayName)
                                SdkUtils.setHeadPictureUrl(extendedJsonDataBean.headPictureURL)
                            }
                            // extendedJson is cleared only when the extended JSON parsed. A null
                            // bean leaves it unchanged.
                            SdkSettings.extendedJson = ""
                        } else {
                            SDKLog.d(TAG, "extendedJsonDataBean is null")
                        }
                        // cloudRealNameAuthMode is taken from the result. Failure paths reset it to
                        // 0.
                        SdkSettings.cloudRealNameAuthMode = it.cloudRealNameAuthMode
                        // mode2IsRealName holds the server's mode2IsRealName value until a failure
                        // path resets it to false.
                        SdkSettings.mode2IsRealName = it.mode2IsRealName
                        val unionId = it.unionId
                        // unionId is replaced only when the server returns a unionId.
                        // Otherwise the earlier value stays and is still sent as the union id in later
                        // messages.
                        unionId?.let {
                            SdkSettings.unionId = unionId
                        }
                        // handleFallbackResult is posted to the UI thread. It may therefore run
                        // after onSuccess and after the Misarel init below, which continue on the
                        // thread that delivered the result.
                        MultipleExecutor.runOnUiThread {
                            handleFallbackResult(it)
                        }
                        // isLogin is set to true before onSuccess, so the caller already sees a
                        // logged-in state. A later heartbeat can set it back to false.
                        SdkSettings.isLogin = true
                        onSuccess(it.message)
                        SDKLog.d(TAG, "${it.message}startInit is onSuccess")
                        // This runs after the Misarel switch, trace id and re-init count have been
                        // updated from this response. It uses the unionId value just assigned
                        // above.
                        if (RiskSettings.isMisarelSdkEnabled()) {
                            // The status callback sends its code and message to
                            // reportMisarelInitStatus, which queues one more request on the same
                            // connection.
                            MisarelHelper.initMisarel(
                                context,
                                it.oaid,
                                SHA256.hash(SdkSettings.encryptedOpenId),
                                SdkSettings.unionId,
                                RiskSettings.getReInitCount()
                            ) { code: Int, msg: String? ->
                                SDKLog.d(TAG, "misarel init finish $code")
                                reportMisarelInitStatus(code, msg)
                            }
                        }
                    }
                }
            )
        )
    }

    /**
     * Runs on the UI thread after a successful init. FallbackDurationTracker.onLogin is called
     * every time, whatever remainSeconds and frequency hold.
     */
    private fun handleFallbackResult(it: ResultFallbackBean) {
        // A countdown starts only for a positive remainSeconds. Null or 0 is skipped, and a value
        // of 300 calls startCountDown(300). The null check is repeated inside let because the
        // nullable property is read a second time.
        if ((it.remainSeconds ?: 0L) > 0) {
            it.remainSeconds?.let { seconds ->
                AntiAddictionTimer.startCountDown(seconds)
            }
        }
        // A frequency of 0 or less keeps the previous heartbeatFrequency.
        if (it.frequency > 0) {
            SdkSettings.heartbeatFrequency = it.frequency
        }
        FallbackDurationTracker.instance.onLogin()
    }

    /**
     * The caller gets no result from this call. Failure, cancel and success are only logged.
     */
    fun downloadResultUpdate(context: Context, downLoadResultBean: DownLoadResultBean) {
        execute(
            ApiCall<MessageStringBean>(
                createSdkMessageWithRealName(
                    context,
                    "server_download_manager",
                    downLoadResultBean
                ),
                { apiException: ApiException ->
                    SDKLog.d(
                        TAG,
                        "$apiException" + "downLoadResultUpdate is onFailure"
                    )
                },
                { SDKLog.d(TAG, "downLoadResultUpdate is canceled") },
                { SDKLog.d(TAG, "${it.message}downLoadResultUpdate is onSuccess") }
            )
        )
    }

    /**
     * The payload is an empty MessageStringBean, so the request carries only its type and the
     * shared settings. All three outcomes are only logged, under startShowAddictionDialog names.
     */
    fun showGameOverDialog(context: Context) {
        execute(
            ApiCall<MessageStringBean>(
                createSdkMessageWithRealName(
                    context,
                    "server_show_game_over_dialog",
                    MessageStringBean("")
                ),
                { e ->
                    SDKLog.d(TAG, "${e}startShowAddictionDialog is onFailure")
                },
                { SDKLog.d(TAG, "startShowAddictionDialog is canceled") },
                { SDKLog.d(TAG, "${it.message}startShowAddictionDialog is onSuccess") },
            )
        )
    }

    /**
     * type is sent inside HeartBeatCallbackBean. listener defaults to null, so callers that leave
     * it out get no logout callback. Failure and cancel are only logged.
     */
    fun getHeartbeat(context: Context, type: Int,  listener: UnionGameListener? = null) {
        execute(
            ApiCall<HeartBeatResultBean>(
                createSdkMessageWithRealName(
                    context,
                    "server_heartbeat",
                    HeartBeatCallbackBean(type)
                ),
                { e ->
                    SDKLog.d(TAG, "${e}toGetHeartbeat is onFailure")
                },
                { SDKLog.d(TAG, "toGetHeartbeat is canceled") },
                {
                    SDKLog.d(
                        TAG,
                        "toGetHeartbeat is onSuccess " + it.isLogin
                    )
                    // Only HEART_UP and OFFICIAL_HEART_UP results change state; other result types
                    // are only logged. When such a result reports logged-out, the next request is
                    // built from the cleared token and openId.
                    if (it.type == HeartBeatResultBean.HEART_UP || it.type == HeartBeatResultBean.OFFICIAL_HEART_UP) {
                        SdkSettings.isLogin = it.isLogin
                        if (!it.isLogin) { // 若未登录，客户端清除openID和unionToken
                            SdkSettings.encryptedUnionToken = ""
                            SdkSettings.encryptedOpenId = ""
                            if (ConfigStore.channel == Constants.CHANNEL_CP_OFFICIAL) {
                                SdkUtils.clear()
                                // onLogout is called, with an empty string, only on the CP
                                // official channel and only when a listener was passed.
                                listener?.onLogout("")
                            }
                        }
                    }
                },
            )
        )
    }

    /**
     * Uses the application context from AppContextProvider, not a context from the caller. Both
     * outcomes are posted to the UI thread before they reach the APICallback. No cancel handler is
     * passed, and the trailing lambda is the success handler.
     */
    fun reportGameInfo(userGameInfoBean: UserGameInfoBean, callback: APICallback) {
        execute(
            ApiCall<MessageStringBean>(
                createSdkMessageWithRealName(
                    AppContextProvider.sAppContext,
                    "server_report_game_info",
                    userGameInfoBean
                ),
                { exception ->
                    MultipleExecutor.runOnUiThread {
                        notifyFailure(callback, exception)
                    }
                },
            ) {
                MultipleExecutor.runOnUiThread {
                    notifySuccess(callback, it)
                }
            }
        )
    }

    private fun notifySuccess(callback: APICallback, it: MessageStringBean) {
        callback.onSuccess(it.message)
    }

    /**
     * Converts the ApiException into the errorCode and message pair that APICallback.onFailure
     * takes.
     */
    private fun notifyFailure(callback: APICallback, exception: ApiException) {
        callback.onFailure(exception.errorCode, exception.message)
    }

    /**
     * The exitGameDateResultBean string is wrapped in a MessageStringBean. On failure or cancel
     * the game exits through SdkExitManager.exitGame without calling onExit. Only a success goes
     * through handleExitResult.
     */
    fun showExitDialog(
        exitGameDateResultBean: String,
        activity: Activity,
        onExit: (code: Int) -> Unit
    ) {
        execute(
            ApiCall<ExitResultBean>(
                createSdkMessageWithRealName(
                    activity,
                    "server_show_game_exit_dialog",
                    MessageStringBean(exitGameDateResultBean)
                ),
                { exception: ApiException ->
                    SDKLog.d(TAG, "${exception}startShowExitDialog is onFailure")
                    SdkExitManager.exitGame()
                },
                {
                    SDKLog.d(TAG, "startShowExitDialog is canceled")
                    SdkExitManager.exitGame()
                },
                {
                    handleExitResult(it, onExit)
                }
            )
        )
    }

    /**
     * Codes 0 to 3 are all passed to onExit. Only 1 and 3 also call exitGame, and only after
     * onExit returns. Any other code is ignored: code 5, for example, neither calls onExit nor
     * exits.
     */
    private fun handleExitResult(it: ExitResultBean, onExit: (code: Int) -> Unit) {
        SDKLog.d(TAG, "startShowExitDialog is onSuccess -> ${it.code}")
        when (it.code) {
            0 -> {
                onExit(it.code)
            }

            1 -> {
                onExit(it.code)
                SdkExitManager.exitGame()
            }

            2 -> {
                onExit(it.code)
            }

            3 -> {
                onExit(it.code)
                SdkExitManager.exitGame()
            }

            else -> {}
        }
    }

    /**
     * isFinishAll is logged before the request is queued. The caller gets no result, since every
     * outcome is only logged.
     */
    fun runBackground2Invisible(runInvisibleBean: RunInvisibleBean) {
        SDKLog.d(TAG, "sdkRunBackground2Invisible isFinishAll -> " + runInvisibleBean.isFinishAll)
        execute(
            ApiCall<RunInvisibleResultBean>(
                createSdkMessageWithRealName(
                    AppContextProvider.sAppContext,
                    "server_run_background_invisible", runInvisibleBean
                ),
                { exception: ApiException ->
                    SDKLog.d(
                        TAG,
                        "$exception" + "sdkRunBackground2Invisible is onFailure"
                    )
                },
                {
                    SDKLog.d(
                        TAG,
                        "sdkRunBackground2Invisible is canceled"
                    )
                },
                {
                    SDKLog.d(
                        TAG,
                        "sdkRunBackground2Invisible is onSuccess"
                    )
                }
            )
        )
    }

    /**
     * Sends the EventBean with the caller's context. Every outcome is only logged.
     */
    fun reportData(context: Context, eventBean: EventBean) {
        execute(
            ApiCall<MessageStringBean>(
                createSdkMessageWithRealName(context, "server_report_data", eventBean),
                { exception: ApiException ->
                    SDKLog.d(TAG, "${exception}reportData is onFailure")
                },
                { SDKLog.d(TAG, "reportData is canceled") },
                { SDKLog.d(TAG, "${it.message}reportData is onSuccess") }
            )
        )
    }

    /**
     * Uses the application context and an empty MessageStringBean. Every outcome is only logged.
     */
    fun sdkInitiate() {
        execute(
            ApiCall<MessageStringBean>(
                createSdkMessageWithRealName(
                    AppContextProvider.sAppContext,
                    "server_sdk_initiate",
                    MessageStringBean("")
                ),
                { exception: ApiException ->
                    SDKLog.d(
                        TAG,
                        "${exception}sdk sdkInitiate  is onFailure"
                    )
                },
                { SDKLog.d(TAG, "sdk sdkInitiate  is canceled") },
                { SDKLog.d(TAG, "${it.message}sdk sdkInitiate  is onSuccess") },
            )
        )
    }

    /**
     * Same pattern as noticePayPullUp. The failure lambda logs the ApiException through the
     * implicit it.
     */
    fun noticePayFinish(context: Context, noticePayFinishBean: NoticePayFinishBean) {
        execute(
            ApiCall<MessageStringBean>(
                createSdkMessageWithRealName(
                    context,
                    "server_notice_pay_finish",
                    noticePayFinishBean
                ),
                { SDKLog.d(TAG, "${it}noticePayFinish is onFailure") },
                { SDKLog.d(TAG, "noticePayFinish is canceled") },
                { SDKLog.d(TAG, "noticePayFinish is onSuccess") }
            )
        )
    }

    /**
     * The only request built with createSdkMessage, so it always sends the user-click flag as
     * true. On success, resultMessage goes to callback.onSuccess. No cancel handler is passed.
     */
    fun checkUpdate(callback: APICallback) {
        execute(
            ApiCall<VersionResultBean>(
                createSdkMessage(
                    AppContextProvider.sAppContext,
                    "server_check_update",
                    MessageStringBean("")
                ),
                {
                    SDKLog.d(
                        TAG, "${it}checkUpdate onFailure:$it"
                    )
                    callback.onFailure(it.errorCode, it.message)
                },
            ) {
                SDKLog.d(
                    TAG, "checkUpdate onSuccess:$it"
                )
                callback.onSuccess(it.resultMessage)
            }
        )
    }

    /**
     * Sends the PayPullUpBean with the caller's context. The three outcomes are only logged.
     */
    fun noticePayPullUp(context: Context, payPullUpBean: PayPullUpBean) {
        execute(
            ApiCall<MessageStringBean>(
                createSdkMessageWithRealName(context, "server_notice_pay_pull_up", payPullUpBean),
                { SDKLog.d(TAG, "${it}noticePayPullUp is onFailure") },
                { SDKLog.d(TAG, "noticePayPullUp is canceled") },
                { SDKLog.d(TAG, "noticePayPullUp is onSuccess") }
            )
        )
    }

    /**
     * Called from the Misarel init callback in startInit. The type string is used both as the
     * message type and inside the JsonStringBean. The body is built from the result code, the
     * message and the trace id read at send time, which startInit stored before calling
     * initMisarel.
     */
    private fun reportMisarelInitStatus(resultCode: Int, msg: String?) {
        execute(
            ApiCall<JsonStringBean>(
                createSdkMessageWithRealName(
                    AppContextProvider.sAppContext,
                    "server_report_misarel_init_status", JsonStringBean(
                        "server_report_misarel_init_status",
                        reportMisarelInitStatusRequestJsonString(
                            resultCode,
                            msg,
                            RiskSettings.getTraceId()
                        )
                    )
                ),
                { SDKLog.d(TAG, "report Misarel Init Status failure:$it") },
            ) {
                SDKLog.d(TAG, "report Misarel Init Status success:$it")
            }
        )
    }

    /**
     * Serialises the three values through ReportMisarelInitStatusRequestBean. A null msg or
     * traceId is passed to the bean as it is.
     */
    private fun reportMisarelInitStatusRequestJsonString(
        resultCode: Int,
        msg: String?,
        traceId: String?
    ): String {
        return JsonUtil.toJson(ReportMisarelInitStatusRequestBean(resultCode, msg, traceId))
    }

}
