package com.hihonor.gamecenter.gamesdk.sdk

import android.content.Context
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.ExtendedJsonDataBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetCoreVersionBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.VersionResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.JsonUtil
import com.hihonor.gamecenter.gamesdk.sdk.anti.CountDownManager
import com.hihonor.gamecenter.gamesdk.sdk.download.MultipleExecutor
import com.hihonor.gamecenter.gamesdk.sdk.heartbeat.DurationCollector
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.report.ReportManager
import com.hihonor.gamecenter.gamesdk.sdk.utils.MisarelConfig
import com.hihonor.gamecenter.gamesdk.sdk.utils.MisarelHelper
import com.hihonor.gamecenter.gamesdk.sdk.utils.LoginInfoStore
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings
import com.hihonor.gamecenter.gamesdk.sdk.utils.TokenCodec
import com.hihonor.gamecenter.gcjointsdk.APICallback
import com.hihonor.gamecenter.gcjointsdk.GetCoreVersionCallback

internal object ApiManager {
    private const val TAG = "ApiManager"

    private fun handleCoreVersion(bean: GetCoreVersionBean) {
    }

    private fun onMisarelInitFinished(code: Int, message: String?) {
    }

    class CoreVersionCallback : GetCoreVersionCallback {
        override fun onSuccess(bean: GetCoreVersionBean?) {
            // A null bean or a version code of zero or less is dropped without calling
            // handleCoreVersion.
            if (bean != null && bean.versionCode > 0) {
                handleCoreVersion(bean)
            }
        }

        override fun onFailure() {
        }
    }

    class InitResultHandler(
        private val onFailure: (ApiException) -> Unit,
        private val onSuccess: (String?) -> Unit,
        private val context: Context
    ) : (ResultBean) -> Unit {
        override fun invoke(result: ResultBean) {
            SdkSettings.setWelcomeFinished(result.welComeHasFinished)
            SdkSettings.setFirstInit(result.isFirstInit)
            SdkSettings.setNotifyFinished(result.hasNotifyFinished)
            SdkSettings.setGameUpdateCanceled(result.isGameUpdateCanceled)
            // The token is stored encoded. When none is returned, both the token and the token
            // info are cleared, so no earlier session's values remain.
            if (!result.token.isNullOrEmpty()) {
                SdkSettings.setToken(TokenCodec.encode(result.token.toString()))
            } else {
                SdkSettings.setToken("")
                SdkSettings.setTokenInfo("")
            }
            // A non-zero error code means init failed. The real-name settings are reset and, in
            // account mode "1", the cached login info is cleared.
            if (result.apiException.errorCode != 0) {
                SDKLog.d(TAG, "${result}startInit is onFailure")
                onFailure(result.apiException)
                SdkSettings.setCloudRealNameAuthMode(0)
                SdkSettings.setMode2IsRealName(false)
                if (SdkConfig.accountMode() == "1") {
                    LoginInfoStore.clear()
                }
                // Only a service disconnection is reported, and it is reported both as an init
                // failure and as a disconnection.
                if (result.apiException.errorCode == ApiException.SERVICE_ERROR_SERVICE_DISCONNECTED) {
                    ReportManager.reportInitFailure(result.apiException.errorCode, result.apiException.message)
                    ReportManager.reportServiceDisconnected(result.apiException.errorCode, result.apiException.message)
                }
            } else {
                val bean = JsonUtil.jsonToBean(result.extendedJsonDataBean, ExtendedJsonDataBean::class.java)
                if (bean != null) {
                    // A missing switch value keeps the current setting rather than turning the
                    // switch off.
                    MisarelConfig.setSwitch(bean.riskMisarelSdkSwitch ?: MisarelConfig.isSwitchOn())
                    MisarelConfig.setTraceId(bean.riskMisarelTraceId)
                    MisarelConfig.setReInitCount(bean.misarelReInitCount)
                    // Login fields are stored only in account mode "1", the same mode that clears
                    // them on failure.
                    if (SdkConfig.accountMode() == "1") {
                        LoginInfoStore.setBindMode(bean.bindMode)
                        LoginInfoStore.setLoginSessionToken(bean.loginSessionToken)
                        LoginInfoStore.setOpenId(bean.openId)
                        LoginInfoStore.setUnionId(bean.unionId)
                        LoginInfoStore.setLoginTraceId(bean.loginTraceId)
                        LoginInfoStore.setDisplayName(bean.displayName)
                        LoginInfoStore.setHeadPictureUrl(bean.headPictureURL)
                    }
                    // Only the first four fields are kept; the rest use their defaults
                    SdkSettings.setExtendedJson(
                        JsonUtil.toJson(
                            ExtendedJsonDataBean(bean.hbmode, bean.rnmode, bean.helpUrl, bean.gameCenterDownloadUrl)
                        )
                    )
                } else {
                    SDKLog.d(TAG, "extendedJsonDataBean is null")
                }
                SdkSettings.setCloudRealNameAuthMode(result.cloudRealNameAuthMode)
                SdkSettings.setMode2IsRealName(result.mode2IsRealName)
                // A null union id leaves any stored value unchanged.
                result.unionId?.let { SdkSettings.setUnionId(it) }
                // This block is posted to the UI thread, so it may run after onSuccess below has
                // already been called.
                MultipleExecutor.runOnUiThread {
                    // A null or non-positive remaining time starts no countdown. For example, 0 or
                    // null skips it and 120 starts it.
                    if ((result.remainSeconds ?: 0L) > 0L) {
                        result.remainSeconds?.let { CountDownManager.startCountDown(it) }
                    }
                    val frequency = result.frequency
                    // A frequency of zero or less keeps the previously stored heartbeat frequency.
                    if (frequency > 0) {
                        SdkSettings.setHeartbeatFrequency(frequency)
                    }
                    DurationCollector.instance.start()
                }
                // The success flag is set before the caller's onSuccess runs.
                SdkSettings.setInitSuccess(true)
                onSuccess(result.message)
                SDKLog.d(TAG, "${result.message}startInit is onSuccess")
                // The token was encoded above, so it is decoded again here. When init returned no
                // token, this passes the decoded empty value.
                if (MisarelConfig.isSwitchOn()) {
                    MisarelHelper.init(
                        context,
                        result.oaid,
                        TokenCodec.decode(SdkSettings.getToken()),
                        SdkSettings.getAppId(),
                        MisarelConfig.getTraceId(),
                        ProcessMisarelInit
                    )
                }
            }
        }
    }

    object ProcessMisarelInit : (Int, String?) -> Unit {
        override fun invoke(code: Int, message: String?) {
            SDKLog.d(TAG, "misarel init finish $code")
            onMisarelInitFinished(code, message)
        }
    }

    class UpdateCheckCallback(private val callback: APICallback) : (VersionResultBean) -> Unit {
        override fun invoke(versionResultBean: VersionResultBean) {
            SDKLog.d(TAG, "checkUpdate onSuccess:$versionResultBean")
            callback.onSuccess(versionResultBean.resultMessage)
        }
    }

    object DownloadFailureLogger : (ApiException) -> Unit {
        override fun invoke(apiException: ApiException) {
            SDKLog.d(
                TAG,
                "keep download onFailure code " + apiException.errorCode + " msg " + apiException.message
            )
        }
    }

    /**
     * Any exit-dialog failure is reported to onExit as code 3.
     */
    class ExitDialogFailureHandler(private val onExit: (Int) -> Unit) : (ApiException) -> Unit {
        override fun invoke(apiException: ApiException) {
            SDKLog.d(TAG, "${apiException}startShowExitDialog is onFailure")
            onExit(3)
        }
    }

    /**
     * A cancelled community jump is reported to the caller as a failure with the "not supported"
     * error code.
     */
    class CommunityJumpCancelHandler(private val callback: APICallback) : () -> Unit {
        override fun invoke() {
            val code = ErrorCode.NOT_SUPPORT_JUMPING_TO_GAME_COMMUNITY
            callback.onFailure(code.code, code.message)
            SDKLog.d(TAG, "jump to community cancel")
        }
    }

    object ReportFailureHandler : (ApiException) -> Unit {
        override fun invoke(apiException: ApiException) {
            SDKLog.d(TAG, "${apiException}reportData is onFailure")
        }
    }

    object PayFinishCancelHandler : () -> Unit {
        override fun invoke() {
            SDKLog.d(TAG, "noticePayFinish is canceled")
        }
    }
}
