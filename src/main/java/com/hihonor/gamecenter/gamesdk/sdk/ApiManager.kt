/*
 * Sends every SDK request to the game-center core service and routes each reply to its handlers.
 * Each public method wraps a payload into a Message2 through createSdkMessage, pairs it with
 * failure, cancel and success handlers in an ApiCall, and passes it to execute. execute binds the
 * core service when no binding is held and queues the call on the shared FcConnection, which
 * receives the service's Caller binder once the bind connects. State is shared through
 * SdkSettings, RiskSettings and SdkUtils: startInit's result handler fills them, and
 * createSdkMessage reads them into every later message, so requests made before init succeeds
 * carry no session token or open id.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.ApiCall
import com.hihonor.gamecenter.gamesdk.common.framework.ConnectionCallbacks
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.DownLoadResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.EventBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ExitResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ExtendedJsonDataBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetCoreVersionBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.HeartBeatCallbackBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.HeartBeatResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.InitParamsBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.JsonStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.JumpCommunityResultBean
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
import com.hihonor.gamecenter.gamesdk.sdk.anti.CountDownManager
import com.hihonor.gamecenter.gamesdk.sdk.download.MultipleExecutor
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FcConnection
import com.hihonor.gamecenter.gamesdk.sdk.heartbeat.DurationCollector
import com.hihonor.gamecenter.gamesdk.sdk.keep.KeepHelper
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.report.ReportManager
import com.hihonor.gamecenter.gamesdk.sdk.utils.MisarelHelper
import com.hihonor.gamecenter.gamesdk.sdk.utils.RiskSettings
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkUtils
import com.hihonor.gamecenter.gamesdk.sdk.utils.SHA256
import com.hihonor.gamecenter.gamesdk.sdk.utils.WindowModeUtils
import com.hihonor.gamecenter.gcjointsdk.APICallback
import com.hihonor.gamecenter.gcjointsdk.GetCoreVersionCallback
import com.hihonor.gamecenter.gcjointsdk.UnionGameListener

/**
 * Singleton whose only mutable fields are the bind flag and the keep state; the connection and
 * handlers live for the whole process.
 */
internal object ApiManager {
    /**
     * Failure handler for startInit's ApiCall. It runs the caller's callback first, then logs,
     * resets the real-name settings, clears the utilities on one channel, and reports a
     * disconnect. InitResultHandler repeats the same resets when a reply arrives but carries a
     * non-zero error code.
     */
    private class InitFailureHandler(
        private val onFailure: (ApiException) -> Unit,
    ) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            // The caller's callback runs before the resets below, so during the callback
            // SdkSettings still holds the values from before the failure.
            onFailure.invoke(it)
            SDKLog.d(
                "ApiManager",
                "startInit is onFailure $it"
            )
            // The cloud real-name mode and the mode-2 real-name flag are cleared on every init
            // failure, so a later init starts from mode 0 with the flag off.
            SdkSettings.apply {
                cloudRealNameAuthMode = 0
                mode2IsRealName = false
            }
            // The utilities are reset only when the channel is exactly "1"; any other value,
            // including an empty one, leaves them as they are.
            if (ConfigStore.channel == Constants.CHANNEL_CP_OFFICIAL) {
                SdkUtils.clear()
            }
            // Only the disconnected code is sent to both reportFailure and reportMmsError; other
            // codes are only logged. execute uses this code when bindService fails.
            if (it.errorCode == ApiException.SERVICE_ERROR_SERVICE_DISCONNECTED) {
                ReportManager.apply {
                    reportFailure(it.errorCode, it.message)
                    reportMmsError(it.errorCode, it.message)
                }
            }
        }
    }

    /**
     * Only logs. unApplyKeep gives its caller no result either way.
     */
    private object UnApplyResFailureLogger : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            SDKLog.d("ApiManager", "${it}unApplyRes is onFailure")
        }
    }

    private object UnApplyResSuccessLogger : (MessageStringBean) -> Unit {
        override fun invoke(it: MessageStringBean) {
            SDKLog.d("ApiManager", "${it.message} unApplyRes is onSuccess")
        }
    }

    private object SdkInitiateFailureLogger : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            SDKLog.d(
                "ApiManager",
                "${it}sdk sdkInitiate  is onFailure"
            )
        }
    }

    /**
     * After the core accepts sdkInitiate, asks for the core version and checks the keep version
     * through onInitiateSuccess.
     */
    private object SdkInitiateSuccessHandler : (MessageStringBean) -> Unit {
        override fun invoke(it: MessageStringBean) {
            SDKLog.d(
                "ApiManager",
                "${it.message}sdk sdkInitiate  is onSuccess"
            )
            onInitiateSuccess()
        }
    }

    /**
     * Passes the code from the core's exit reply straight to the caller. ExitDialogFailureHandler
     * covers the failure path, so onExit is called on success and on failure alike.
     */
    private class ExitResultHandler(
        private val onExit: (code: Int) -> Unit,
    ) : (ExitResultBean) -> Unit {
        override fun invoke(it: ExitResultBean) {
            SDKLog.d("ApiManager", "startShowExitDialog is onSuccess -> " + it.code)
            onExit.invoke(it.code)
        }
    }

    private object RunInvisibleSuccessLogger : (RunInvisibleResultBean) -> Unit {
        override fun invoke(it: RunInvisibleResultBean) {
            SDKLog.d("ApiManager", "sdkRunBackground2Invisible is onSuccess")
        }
    }

    private object ReportDataSuccessLogger : (MessageStringBean) -> Unit {
        override fun invoke(it: MessageStringBean) {
            SDKLog.d("ApiManager", "${it.message}reportData is onSuccess")
        }
    }

    private object KeepLiveFailureLogger : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            SDKLog.d(
                "ApiManager",
                "${it}keep live is onFailure code ${it.errorCode} msg ${it.message}"
            )
        }
    }

    private object KeepSuccessLogger : (MessageStringBean) -> Unit {
        override fun invoke(it: MessageStringBean) {
            SDKLog.d("ApiManager", "keep is onSuccess")
        }
    }

    private object AddictionDialogSuccessLogger : (MessageStringBean) -> Unit {
        override fun invoke(it: MessageStringBean) {
            SDKLog.d("ApiManager", "${it.message}startShowAddictionDialog is onSuccess")
        }
    }

    /**
     * Passes the whole bean to the caller's callback, which may be CoreVersionCallback when
     * started from onInitiateSuccess.
     */
    private class CoreVersionSuccessHandler(
        private val callback: GetCoreVersionCallback,
    ) : (GetCoreVersionBean) -> Unit {
        override fun invoke(it: GetCoreVersionBean) {
            SDKLog.d("ApiManager", "getCoreVersionInfo onSuccess:$it")
            callback.onSuccess(it)
        }
    }

    /**
     * The exception is only logged; the callback's onFailure takes no arguments, so the caller
     * gets no error code.
     */
    private class CoreVersionFailureHandler(
        private val callback: GetCoreVersionCallback,
    ) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            SDKLog.d("ApiManager", "$it" + "getCoreVersionInfo onFailure:" + it)
            callback.onFailure()
        }
    }

    private object MisarelInitStatusLogger : (JsonStringBean) -> Unit {
        override fun invoke(it: JsonStringBean) {
            SDKLog.d("ApiManager", "report Misarel Init Status success:$it")
        }
    }

    private object PayPullUpSuccessLogger : (MessageStringBean) -> Unit {
        override fun invoke(it: MessageStringBean) {
            SDKLog.d("ApiManager", "noticePayPullUp is onSuccess")
        }
    }

    /**
     * Hands the reply's message string to the caller, then logs.
     */
    private class DownloadQuerySuccessHandler(
        private val callback: APICallback,
    ) : (MessageStringBean) -> Unit {
        override fun invoke(it: MessageStringBean) {
            callback.onSuccess(it.message)
            SDKLog.d("ApiManager", "query task download onSuccess")
        }
    }

    /**
     * Forwards the core's own error code and message unchanged, unlike
     * CommunityJumpFailureHandler.
     */
    private class DownloadQueryFailureHandler(
        private val callback: APICallback,
    ) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            callback.onFailure(it.errorCode, it.message)
            SDKLog.d(
                "ApiManager",
                "query task download onFailure code ${it.errorCode} msg ${it.message}"
            )
        }
    }

    /**
     * Cancel handler for downLoadResultUpdate; it only logs.
     */
    private object DownloadCanceledHandler : () -> Unit {
        override fun invoke() {
            SDKLog.d("ApiManager", "downLoadResultUpdate is canceled")
        }
    }

    /**
     * Whatever the actual error, the caller receives NOT_SUPPORT_JUMPING_TO_GAME_COMMUNITY. The
     * real code and message appear nowhere, not even in the log.
     */
    private class CommunityJumpFailureHandler(
        private val callback: APICallback,
    ) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            callback.onFailure(
                ErrorCode.NOT_SUPPORT_JUMPING_TO_GAME_COMMUNITY.code,
                ErrorCode.NOT_SUPPORT_JUMPING_TO_GAME_COMMUNITY.message
            )
            SDKLog.d("ApiManager", "jump to community fail")
        }
    }

    private const val TAG = "ApiManager"

    /**
     * The link to the game-center app's core service: bound on the first request, then the same
     * server_connect handshake as the fallback core's link.
     */
    private val connection = FcConnection(object : ConnectionCallbacks {
        // Only logs. Requests waiting on the connection get their results through their own
        // ApiCall handlers, not here.
        override fun onConnected() {
            SDKLog.d(TAG, "onConnected")
        }

        override fun onConnectionFailed(apiException: ApiException) {
            SDKLog.d(TAG, "onConnectionFailed:$apiException")
        }
    })

    /**
     * Set from bindService's return value in execute and cleared when the service disconnects.
     * While it is false, each execute tries to bind again.
     */
    private var bound = false

    /**
     * Receives the core service binder. A non-null Caller is handed to the shared connection. A
     * disconnect clears bound, so the next request binds again.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            SDKLog.d(TAG, "core service connected")
            // If asInterface yields null, nothing is bound to the connection.
            Caller.CallerStub.asInterface(service)?.let { connection.bind(it) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            bound = false
        }
    }

    /**
     * Payload of keepBackgroundDownload. It starts as "0" and changes only through setKeepState.
     */
    private var keepState = "0"

    /**
     * Stores only the version name. CoreVersionCallback filters out null beans and non-positive
     * version codes before this is reached.
     */
    private fun handleCoreVersion(bean: GetCoreVersionBean) {
        SdkSettings.coreVersionName = bean.versionName
    }

    /**
     * Sends the risk SDK's init result back to the core service as a report message.
     */
    private fun onMisarelInitFinished(code: Int, message: String?) {
        reportMisarelInitStatus(code, message)
    }

    /**
     * Requests the core version with CoreVersionCallback, which stores its name, and also starts
     * KeepHelper's version check. Neither waits for the other.
     */
    private fun onInitiateSuccess() {
        getCoreVersion(CoreVersionCallback())
        KeepHelper.instance.checkKeepVersion()
    }

    /**
     * Binds and queues under the object's lock, so two threads can't both call bindService. First
     * call: bound is false, bindService returns true, bound becomes true and the call is queued.
     * Later calls only queue. If bindService returns false, the call is still queued and then
     * failAll fails it and anything else pending with the disconnected code; the next execute
     * tries to bind again.
     */
    @Synchronized
    private fun <Result> execute(apiCall: ApiCall<Result>) {
        if (!bound) {
            val context = AppContextProvider.appContext
            val intent = Intent().setClassName(Constants.CORE_PACKAGE_NAME, Constants.CORE_SERVICE_NAME)
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
        // Queuing happens before the bind check, so a failed bind also fails this call, through
        // failAll, instead of dropping it.
        connection.enqueue(apiCall)
        if (!bound) {
            connection.failAll(
                ApiException.generateApiException(ApiException.SERVICE_ERROR_SERVICE_DISCONNECTED, "bind core service fail")
            )
        }
    }

    /**
     * Reads SdkSettings when the message is built, not when it is sent. A message created before
     * init completes therefore carries the earlier open id, token and flags. Open id and token are
     * hashed with SHA256.hash before they go out. A null extendedJson is sent as an empty string,
     * and the version code is sent as text.
     */
    private fun createSdkMessage(context: Context, messageType: String, data: Parcelable): Message2 =
        MessageUtil.createSDKMessage(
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
            SdkSettings.isUserClickInit,
            SdkSettings.sessionId,
            SdkSettings.unionId,
            SdkSettings.extendedJson ?: "",
            WindowModeUtils.getWindowMode(),
            channel = ConfigStore.channel
        )

    /**
     * Starts a session: a new session id from the current milliseconds and the user-click flag are
     * set first, so the init message built below already carries both. A reply goes to
     * InitResultHandler, a failed call to InitFailureHandler, and a cancel to
     * StartInitCanceledAction.
     */
    fun startInit(
        context: Context,
        initParamsBean: InitParamsBean,
        onFailure: (ApiException) -> Unit,
        onSuccess: (String?) -> Unit,
    ) {
        SdkSettings.sessionId = System.currentTimeMillis().toString()
        SdkSettings.isUserClickInit = true
        ReportManager.reportFrom(Constants.REPORT_SDK_INIT_FORM_CORE)
        execute(
            ApiCall(
                createSdkMessage(context, "server_init", initParamsBean),
                InitFailureHandler(onFailure),
                StartInitCanceledAction(onFailure),
                InitResultHandler(onFailure, onSuccess, context)
            )
        )
    }

    /**
     * Tells the core that the SDK has started. On success SdkInitiateSuccessHandler requests the
     * core version and checks the keep version; failure and cancel only go to their handlers.
     */
    fun sdkInitiate() {
        execute(
            ApiCall(
                createSdkMessage(AppContextProvider.appContext, "server_sdk_initiate", MessageStringBean("")),
                SdkInitiateFailureLogger, SdkInitiateCanceledAction, SdkInitiateSuccessHandler
            )
        )
    }

    /**
     * No cancel handler is passed here. Success sends the core's code to onExit, and failure sends
     * code 3.
     */
    fun startShowExitDialog(activity: Activity, exitData: String, onExit: (code: Int) -> Unit) {
        execute(
            ApiCall(
                createSdkMessage(activity, "server_show_game_exit_dialog", MessageStringBean(exitData)),
                ExitDialogFailureHandler(onExit), onSuccess = ExitResultHandler(onExit)
            )
        )
    }

    fun showGameOverDialog(context: Context) {
        execute(
            ApiCall(
                createSdkMessage(context, "server_show_game_over_dialog", MessageStringBean("")),
                AddictionDialogFailureHandler, AddictionDialogCanceledAction, AddictionDialogSuccessLogger
            )
        )
    }

    /**
     * Sends the heartbeat type; a reply goes to HeartbeatSuccessHandler together with the
     * listener, which may be null.
     */
    fun toGetHeartbeat(context: Context, type: Int, listener: UnionGameListener?) {
        execute(
            ApiCall(
                createSdkMessage(context, "server_heartbeat", HeartBeatCallbackBean(type)),
                HeartbeatFailureHandler, HeartbeatCanceledAction, HeartbeatSuccessHandler(listener)
            )
        )
    }

    /**
     * Fire-and-forget event report; the caller gets no result.
     */
    fun sendEvent(context: Context, eventBean: EventBean) {
        execute(
            ApiCall(
                createSdkMessage(context, "server_report_data", eventBean),
                ReportFailureHandler, ReportDataCanceledAction, ReportDataSuccessLogger
            )
        )
    }

    /**
     * The success callback is posted through MultipleExecutor.runOnUiThread with the reply's
     * message. Failure goes to UiThreadFailureDispatcher.
     */
    fun reportGameInfo(userGameInfoBean: UserGameInfoBean, callback: APICallback) {
        execute(
            ApiCall<MessageStringBean>(
                createSdkMessage(AppContextProvider.appContext, "server_report_game_info", userGameInfoBean),
                UiThreadFailureDispatcher(callback)
            ) { MultipleExecutor.runOnUiThread { callback.onSuccess(it.message) } }
        )
    }

    /**
     * Success hands the caller only the resultMessage of the version result.
     */
    fun checkUpdate(callback: APICallback) {
        execute(
            ApiCall(
                createSdkMessage(AppContextProvider.appContext, "server_check_update", MessageStringBean("")),
                CheckUpdateFailureHandler(callback), onSuccess = UpdateCheckCallback(callback)
            )
        )
    }

    /**
     * Sends the run-background request; success is only logged.
     */
    fun sdkRunBackground2Invisible(runInvisibleBean: RunInvisibleBean) {
        execute(
            ApiCall(
                createSdkMessage(AppContextProvider.appContext, "server_run_background_invisible", runInvisibleBean),
                RunBackgroundFailureHandler, RunBackgroundCanceledAction, RunInvisibleSuccessLogger
            )
        )
    }

    /**
     * Reports a download result to the core; the caller gets no result.
     */
    fun downLoadResultUpdate(context: Context, downLoadResultBean: DownLoadResultBean) {
        execute(
            ApiCall(
                createSdkMessage(context, "server_download_manager", downLoadResultBean),
                DownloadResultFailureHandler, DownloadCanceledHandler, DownloadResultSuccessHandler
            )
        )
    }

    /**
     * Notifies the core that payment was pulled up; every outcome goes only to the handlers named
     * here.
     */
    fun noticePayPullUp(context: Context, payPullUpBean: PayPullUpBean) {
        execute(
            ApiCall(
                createSdkMessage(context, "server_notice_pay_pull_up", payPullUpBean),
                NoticePayPullUpFailureHandler, NoticePayPullUpCanceledAction, PayPullUpSuccessLogger
            )
        )
    }

    /**
     * Only cancel and success handlers are given; the failure handler is left to ApiCall's
     * default.
     */
    fun noticePayFinish(context: Context, noticePayFinishBean: NoticePayFinishBean) {
        execute(
            ApiCall(
                createSdkMessage(context, "server_notice_pay_finish", noticePayFinishBean),
                onCanceled = PayFinishCancelHandler, onSuccess = NoticePayFinishSuccessHandler
            )
        )
    }

    /**
     * Forwards the reply's message, or the core's error code and message, to the caller.
     */
    fun queryTaskDownload(callback: APICallback) {
        execute(
            ApiCall(
                createSdkMessage(AppContextProvider.appContext, "server_query_task_download", MessageStringBean("")),
                DownloadQueryFailureHandler(callback), onSuccess = DownloadQuerySuccessHandler(callback)
            )
        )
    }

    /**
     * Serializes the code, the message and the trace id that InitResultHandler stored in
     * RiskSettings, and wraps the JSON with the message type as its name. Failure goes to
     * MisarelInitFailureHandler; success is only logged.
     */
    private fun reportMisarelInitStatus(code: Int, message: String?) {
        val json = JsonUtil.toJson(ReportMisarelInitStatusRequestBean(code, message, RiskSettings.getTraceId()))
        execute(
            ApiCall(
                createSdkMessage(
                    AppContextProvider.appContext, "server_report_misarel_init_status",
                    JsonStringBean("server_report_misarel_init_status", json)
                ),
                MisarelInitFailureHandler, onSuccess = MisarelInitStatusLogger
            )
        )
    }

    /**
     * Called from outside with the caller's callback, and from onInitiateSuccess with
     * CoreVersionCallback.
     */
    fun getCoreVersion(callback: GetCoreVersionCallback) {
        execute(
            ApiCall(
                createSdkMessage(AppContextProvider.appContext, "server_get_version", MessageStringBean("")),
                CoreVersionFailureHandler(callback), onSuccess = CoreVersionSuccessHandler(callback)
            )
        )
    }

    /**
     * Failure and cancel both give the caller NOT_SUPPORT_JUMPING_TO_GAME_COMMUNITY; only
     * JumpCommunityResultHandler handles a reply.
     */
    fun jumpToCommunity(callback: APICallback) {
        execute(
            ApiCall(
                createSdkMessage(AppContextProvider.appContext, "server_jump_community", MessageStringBean("")),
                CommunityJumpFailureHandler(callback), CommunityJumpCancelHandler(callback),
                JumpCommunityResultHandler(callback)
            )
        )
    }

    /**
     * Asks the core whether keep-alive is enabled. The failure lambda logs and then gives the
     * caller the raw error code and message; success gives the reply's message.
     */
    fun applyKeep(context: Context, callback: APICallback) {
        execute(
            ApiCall<MessageStringBean>(
                createSdkMessage(context, "server_query_keep_live_switch", MessageStringBean("")),
                {
                    KeepLiveFailureLogger(it)
                    callback.onFailure(it.errorCode, it.message)
                },
                onSuccess = {
                    KeepSuccessLogger(it)
                    callback.onSuccess(it.message)
                }
            )
        )
    }

    /**
     * Releases the keep resources; both outcomes are only logged.
     */
    fun unApplyKeep(context: Context) {
        execute(
            ApiCall(
                createSdkMessage(context, "server_unapply_res", MessageStringBean("")),
                UnApplyResFailureLogger, onSuccess = UnApplyResSuccessLogger
            )
        )
    }

    /**
     * Sends whatever keepState holds at call time, so setKeepState must run first for a new state
     * to go out.
     */
    fun keepBackgroundDownload(activity: Activity) {
        execute(
            ApiCall(
                createSdkMessage(activity, "server_download_finish", MessageStringBean(keepState)),
                DownloadFailureLogger, onSuccess = KeepDownloadSuccessHandler
            )
        )
    }

    /**
     * Not synchronized with keepBackgroundDownload; the state is read when that method builds its
     * message.
     */
    fun setKeepState(state: String) {
        keepState = state
    }

    /**
     * Stores the core version name only for a non-null bean with a positive versionCode. A bean
     * with versionCode 0 leaves the earlier name in place, and a failure is ignored.
     */
    class CoreVersionCallback : GetCoreVersionCallback {
        override fun onSuccess(bean: GetCoreVersionBean?) {
            if (bean != null && bean.versionCode > 0) {
                handleCoreVersion(bean)
            }
        }

        override fun onFailure() {
        }
    }

    /**
     * Success handler of startInit. The reply itself can still report an error: an
     * apiException.errorCode of 0 means success, and any other value takes the failure branch.
     */
    class InitResultHandler(
        private val onFailure: (ApiException) -> Unit,
        private val onSuccess: (String?) -> Unit,
        private val context: Context
    ) : (ResultFallbackBean) -> Unit {
        override fun invoke(result: ResultFallbackBean) {
            // These four flags are copied before the error code is checked, so a failed init still
            // updates them and later messages carry them.
            SdkSettings.welcomeHasFinished = result.welComeHasFinished
            SdkSettings.isFirstInit = result.isFirstInit
            SdkSettings.hasNotifyFinished = result.hasNotifyFinished
            SdkSettings.isGameUpdateCanceled = result.isGameUpdateCanceled
            // The token is stored encoded. When none is returned, both the token and the open id
            // are cleared, so no earlier session's values remain.
            if (!result.token.isNullOrEmpty()) {
                SdkSettings.encryptedUnionToken = SHA256.encode(result.token.toString())
            } else {
                SdkSettings.encryptedUnionToken = ""
                SdkSettings.encryptedOpenId = ""
            }
            // Repeats InitFailureHandler's resets. The token written above stays, even though init
            // failed.
            if (result.apiException.errorCode != 0) {
                SDKLog.d(TAG, "${result}startInit is onFailure")
                onFailure(result.apiException)
                SdkSettings.cloudRealNameAuthMode = 0
                SdkSettings.mode2IsRealName = false
                if (ConfigStore.channel == Constants.CHANNEL_CP_OFFICIAL) {
                    SdkUtils.clear()
                }
                if (result.apiException.errorCode == ApiException.SERVICE_ERROR_SERVICE_DISCONNECTED) {
                    ReportManager.reportFailure(result.apiException.errorCode, result.apiException.message)
                    ReportManager.reportMmsError(result.apiException.errorCode, result.apiException.message)
                }
            } else {
                // If the parsed bean is null, the risk settings, account details and extendedJson
                // all keep their earlier values.
                val bean = JsonUtil.jsonToBean(result.extendedJsonDataBean, ExtendedJsonDataBean::class.java)
                if (bean != null) {
                    // A null switch in the reply keeps the current risk SDK setting instead of
                    // turning it off.
                    RiskSettings.setMisarelSdkEnabled(bean.riskMisarelSdkSwitch ?: RiskSettings.isMisarelSdkEnabled())
                    RiskSettings.setTraceId(bean.riskMisarelTraceId)
                    RiskSettings.setReInitCount(bean.misarelReInitCount)
                    // Account details are stored only for the official channel, the same check
                    // that controls clearing on failure.
                    if (ConfigStore.channel == Constants.CHANNEL_CP_OFFICIAL) {
                        SdkUtils.setBindMode(bean.bindMode)
                        SdkUtils.setLoginSessionToken(bean.loginSessionToken)
                        SdkUtils.setOpenId(bean.openId)
                        SdkUtils.setUnionId(bean.unionId)
                        SdkUtils.setLoginTraceId(bean.loginTraceId)
                        SdkUtils.setDisplayName(bean.displayName)
                        SdkUtils.setHeadPictureUrl(bean.headPictureURL)
                    }
                    // Only the first four fields are kept; the rest use their defaults
                    SdkSettings.extendedJson = (
                        JsonUtil.toJson(
                            ExtendedJsonDataBean(bean.hbmode, bean.rnmode, bean.helpUrl, bean.gameCenterDownloadUrl)
                        )
                    )
                } else {
                    SDKLog.d(TAG, "extendedJsonDataBean is null")
                }
                // Real-name settings come from the reply here, unlike the failure paths, which
                // reset them to 0 and false.
                SdkSettings.cloudRealNameAuthMode = result.cloudRealNameAuthMode
                SdkSettings.mode2IsRealName = result.mode2IsRealName
                // A null union id keeps the earlier one. createSdkMessage and the risk SDK init
                // below both read it.
                result.unionId?.let { SdkSettings.unionId = it }
                // The countdown, heartbeat frequency and duration collection are handed to
                // MultipleExecutor.runOnUiThread; nothing here orders them against onSuccess
                // below.
                MultipleExecutor.runOnUiThread {
                    // A null or zero remainSeconds starts no countdown; for example, 120 starts a
                    // 120-second countdown.
                    if ((result.remainSeconds ?: 0L) > 0L) {
                        result.remainSeconds?.let { CountDownManager.startCountDown(it) }
                    }
                    val frequency = result.frequency
                    // A frequency of 0 or less keeps the earlier heartbeat frequency, for example
                    // 0 leaves it unchanged and 30 replaces it.
                    if (frequency > 0) {
                        SdkSettings.heartbeatFrequency = frequency
                    }
                    DurationCollector.instance.start()
                }
                // The login flag is set before onSuccess, so the caller's callback already sees
                // the user as logged in.
                SdkSettings.isLogin = true
                onSuccess(result.message)
                SDKLog.d(TAG, "${result.message}startInit is onSuccess")
                // Receives the token as createSdkMessage would send it: the stored encoded token,
                // hashed again. Completion goes to ProcessMisarelInit, which reports the result
                // code back to the core.
                if (RiskSettings.isMisarelSdkEnabled()) {
                    MisarelHelper.initMisarel(
                        context,
                        result.oaid,
                        SHA256.hash(SdkSettings.encryptedUnionToken),
                        SdkSettings.unionId,
                        RiskSettings.getReInitCount(),
                        ProcessMisarelInit
                    )
                }
            }
        }
    }

    /**
     * Completion callback given to MisarelHelper.initMisarel; it logs the code and sends it and
     * the message to the core through reportMisarelInitStatus.
     */
    object ProcessMisarelInit : (Int, String?) -> Unit {
        override fun invoke(code: Int, message: String?) {
            SDKLog.d(TAG, "misarel init finish $code")
            onMisarelInitFinished(code, message)
        }
    }

    /**
     * Public success handler for checkUpdate; only the resultMessage reaches the caller, and the
     * rest of the bean is logged.
     */
    class UpdateCheckCallback(private val callback: APICallback) : (VersionResultBean) -> Unit {
        override fun invoke(versionResultBean: VersionResultBean) {
            SDKLog.d(TAG, "checkUpdate onSuccess:$versionResultBean")
            callback.onSuccess(versionResultBean.resultMessage)
        }
    }

    /**
     * Failure handler of keepBackgroundDownload; it only logs the code and message.
     */
    object DownloadFailureLogger : (ApiException) -> Unit {
        override fun invoke(apiException: ApiException) {
            SDKLog.d(
                TAG,
                "keep download onFailure code " + apiException.errorCode + " msg " + apiException.message
            )
        }
    }

    /**
     * Every failure is sent to onExit as code 3, so the caller always gets a code and never sees
     * the exception.
     */
    class ExitDialogFailureHandler(private val onExit: (Int) -> Unit) : (ApiException) -> Unit {
        override fun invoke(apiException: ApiException) {
            SDKLog.d(TAG, "${apiException}startShowExitDialog is onFailure")
            onExit(3)
        }
    }

    /**
     * Cancel handler of jumpToCommunity. It reports the same NOT_SUPPORT error as a failure, so
     * the caller can't tell a cancel from a failure.
     */
    class CommunityJumpCancelHandler(private val callback: APICallback) : () -> Unit {
        override fun invoke() {
            val code = ErrorCode.NOT_SUPPORT_JUMPING_TO_GAME_COMMUNITY
            callback.onFailure(code.code, code.message)
            SDKLog.d(TAG, "jump to community cancel")
        }
    }

    /**
     * Failure handler shared by sendEvent; it only logs, so a failed report is never retried here.
     */
    object ReportFailureHandler : (ApiException) -> Unit {
        override fun invoke(apiException: ApiException) {
            SDKLog.d(TAG, "${apiException}reportData is onFailure")
        }
    }

    /**
     * Cancel handler of noticePayFinish; it only logs.
     */
    object PayFinishCancelHandler : () -> Unit {
        override fun invoke() {
            SDKLog.d(TAG, "noticePayFinish is canceled")
        }
    }
}
