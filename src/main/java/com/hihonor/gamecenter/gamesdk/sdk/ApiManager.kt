package com.hihonor.gamecenter.gamesdk.sdk

import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.ExitResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetCoreVersionBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.JsonStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.RunInvisibleResultBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.report.ReportManager
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkUtils
import com.hihonor.gamecenter.gcjointsdk.APICallback
import com.hihonor.gamecenter.gcjointsdk.GetCoreVersionCallback

object ApiManager {
    private class InitFailureHandler(
        private val onFailure: (ApiException) -> Unit,
    ) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            // The caller's handler runs before logging and state reset, so it still sees the
            // settings as they were when init failed.
            onFailure.invoke(it)
            SDKLog.d(
                "ApiManager",
                "startInit is onFailure $it"
            )
            // Retry count and sandbox flag are cleared on every init failure, so a later init
            // starts from zero retries with sandbox off.
            SdkSettings.instance.apply {
                retryCount = 0
                sandboxEnabled = false
            }
            // The utilities are reset only when this config value is exactly "1"; any other value,
            // including an empty one, leaves them as they are.
            if (ConfigStore.setting.getConfigValue() == "1") {
                SdkUtils.reset()
            }
            // Only a service-disconnected error is reported, through both the failure report and
            // the MMS error report; other init errors are just logged.
            if (it.errorCode == ApiException.SERVICE_ERROR_SERVICE_DISCONNECTED) {
                ReportManager.instance.apply {
                    reportFailure(it.errorCode, it.message)
                    reportMmsError(it.errorCode, it.message)
                }
            }
        }
    }

    /**
     * Handlers that only log hold no state and are single objects; those that wrap a caller's
     * callback are classes built per call.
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
     * Passes only the result code to the caller; the rest of the bean is not forwarded.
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

    private class CoreVersionSuccessHandler(
        private val callback: GetCoreVersionCallback,
    ) : (GetCoreVersionBean) -> Unit {
        override fun invoke(it: GetCoreVersionBean) {
            SDKLog.d("ApiManager", "getCoreVersionInfo onSuccess:$it")
            callback.onSuccess(it)
        }
    }

    private class CoreVersionFailureHandler(
        private val callback: GetCoreVersionCallback,
    ) : (ApiException) -> Unit {
        /**
         * The caller's onFailure takes no arguments, so the exception details survive only in this
         * log line.
         */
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

    private class DownloadQuerySuccessHandler(
        private val callback: APICallback,
    ) : (MessageStringBean) -> Unit {
        override fun invoke(it: MessageStringBean) {
            callback.onSuccess(it.message)
            SDKLog.d("ApiManager", "query task download onSuccess")
        }
    }

    private class DownloadQueryFailureHandler(
        private val callback: APICallback,
    ) : (ApiException) -> Unit {
        override fun invoke(it: ApiException) {
            // The error code and message are passed to the caller unchanged, before logging.
            callback.onFailure(it.errorCode, it.message)
            SDKLog.d(
                "ApiManager",
                "query task download onFailure code ${it.errorCode} msg ${it.message}"
            )
        }
    }

    private object DownloadCanceledHandler : () -> Unit {
        override fun invoke() {
            SDKLog.d("ApiManager", "downLoadResultUpdate is canceled")
        }
    }

    private class CommunityJumpFailureHandler(
        private val callback: APICallback,
    ) : (ApiException) -> Unit {
        /**
         * The underlying error code and message are dropped; the caller always gets
         * NOT_SUPPORT_JUMPING_TO_GAME_COMMUNITY, whatever the cause.
         */
        override fun invoke(it: ApiException) {
            callback.onFailure(
                ErrorCode.NOT_SUPPORT_JUMPING_TO_GAME_COMMUNITY.code,
                ErrorCode.NOT_SUPPORT_JUMPING_TO_GAME_COMMUNITY.message
            )
            SDKLog.d("ApiManager", "jump to community fail")
        }
    }
}
