/*
 * Sends client requests to a core service over a CoreConnection and routes the replies back. Each
 * public method builds a message with MessageUtil.createCoreMessage from the application context,
 * a string action name and a payload. It wraps that message in an ApiCall with success, failure
 * and sometimes cancel callbacks, then passes it to the connection through the private send
 * helper. Replies arrive only through those callbacks: most just log, while some forward to an
 * AccountListener, a Session or a lambda from the caller. The connection is the only per-instance
 * state, and kill requests are deferred through TaskScheduler.
 */
package com.hihonor.gamecenter.fallback.core

import android.content.Intent
import com.hihonor.gamecenter.fallback.core.interfaces.AccountListener
import com.hihonor.gamecenter.fallback.core.service.CoreConnection
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.common.framework.ApiCall
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.DialogActivityBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetLoginResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.HonorLoginResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.InstallPackageBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.JsonStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.JumpMarketDetailBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageBooleanBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.PreferenceBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.StartDownloadBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ToastBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Every request made through an instance goes out on the one CoreConnection given at construction.
 */
class ApiManager(private val connection: CoreConnection) {

    companion object {
        private const val TAG = "ApiManager"
    }

    /**
     * This is the single exit point for all requests, so changing how calls are delivered means
     * changing only this helper.
     */
    private fun send(apiCall: ApiCall<*>) {
        connection.send(apiCall)
    }

    fun startIntentActivity(intent: Intent) {
        // The Intent is passed to createCoreMessage as the payload as it stands, without being
        // wrapped in a bean as the other requests are.
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_intent_start_activity",
            intent
        )
        val call = ApiCall<MessageStringBean>(
            messageApi,
            onFailure = {
                SDKLog.d(TAG, "intentStartActivity onFailure:$it")
            },
            onSuccess = {
                SDKLog.d(TAG, "intentStartActivity onSuccess:${it.message}")
            }
        )

        send(call)
    }

    // Sends the kill request after a short delay
    fun killProcessDelayed(type: String) {
        // Nothing is sent until TaskScheduler runs the lambda after a delay of 450, so this method
        // returns before any kill message reaches the core.
        TaskScheduler.schedule({ killProcess(type) }, 450)
    }

    private fun killProcess(type: String) {
        // The type string is wrapped in a MessageStringBean so it travels like the other string
        // payloads; the outcome is only logged.
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_kill_process",
            MessageStringBean(type)
        )
        val call = ApiCall<MessageStringBean>(
            messageApi,
            onFailure = {
                SDKLog.d(TAG, "toChangeHonorAccount onFailure $it")
            },
            onSuccess = {
                SDKLog.d(TAG, "toChangeHonorAccount onSuccess ${it.message}")
            }
        )
        send(call)
    }

    /**
     * The outcome is only logged, so the caller learns nothing about whether the dialog activity
     * was started.
     */
    fun startDialogActivity(bean: DialogActivityBean) {
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_start_dialog_activity",
            bean
        )
        val call = ApiCall<MessageStringBean>(
            messageApi,
            onFailure = {
                SDKLog.d(TAG, it.toString())
            },
            onSuccess = {
                SDKLog.d(TAG, it.message)
            }
        )

        send(call)
    }

    /**
     * The reply is forwarded to the listener: onFailure gets the exception's errorCode and
     * message, and onSuccess gets openId, authorizationCode and loginType from the
     * HonorLoginResultBean. No onCanceled handler is given here.
     */
    fun changeHonorAccount(bean: GetLoginResultBean, listener: AccountListener) {
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_open_honor_account",
            bean
        )

        val call = ApiCall<HonorLoginResultBean>(
            messageApi,
            onFailure = {
                SDKLog.d(TAG, "toChangeHonorAccount onFailure $it")
                listener.onFailure(it.errorCode, it.message)
            },
            onSuccess = {
                SDKLog.d(TAG, "toChangeHonorAccount onSuccess $it")
                listener.onSuccess(it.openId, it.authorizationCode, it.loginType)
            }
        )
        send(call)
    }

    /**
     * onResult receives false on failure, on cancel, and when the core replies false, so a false
     * result does not tell the caller which of these happened.
     */
    fun checkVisible(onResult: (Boolean) -> Unit) {
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_run_on_visible",
            MessageStringBean("")
        )

        val call = ApiCall<MessageBooleanBean>(
            messageApi,
            onFailure = {
                SDKLog.d(TAG, it.toString())
                onResult(false)
            },
            onCanceled = { onResult(false) },
            onSuccess = {
                SDKLog.d(TAG, "SDK visible:$it")
                onResult(it.message)
            },
        )
        send(call)
    }

    /**
     * Despite its name, the parameter is a plain string that is wrapped in a MessageStringBean
     * before sending.
     */
    fun saveExitData(exitGameDateResultBean: String) {
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_save_exit_dialog_data",
            MessageStringBean(exitGameDateResultBean)
        )

        val call = ApiCall<MessageStringBean>(
            messageApi,
            onFailure = {
                SDKLog.d(TAG, "toSaveExitData onFailure $it")
            },
            onSuccess = {
                SDKLog.d(TAG, "toSaveExitData onSuccess ${it.message}")
            }
        )
        send(call)
    }

    /**
     * As with installPackage and jumpMarketDetail, the reply is only logged and the caller gets no
     * result back.
     */
    fun startDownload(bean: StartDownloadBean) {
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_start_download",
            bean
        )

        val call = ApiCall<MessageStringBean>(
            messageApi,
            onFailure = {
                SDKLog.d(TAG, "startDownload onFailure $it")

            },
            onSuccess = {
                SDKLog.d(TAG, "startDownload onSuccess ${it.message}")
            }
        )
        send(call)
    }

    fun installPackage(bean: InstallPackageBean) {
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_install_package_normal",
            bean
        )
        // The success log prints the whole reply bean, while startDownload logs only its message
        // field.
        val call = ApiCall<MessageStringBean>(
            messageApi,
            onFailure = {
                SDKLog.d(TAG, "installPackageNormal onFailure $it")
            },
            onSuccess = {
                SDKLog.d(TAG, "installPackageNormal onSuccess $it")
            }
        )
        send(call)
    }

    fun jumpMarketDetail(bean: JumpMarketDetailBean) {
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_app_market_detail_jump",
            bean
        )

        val call = ApiCall<MessageStringBean>(
            messageApi,
            onFailure = {
                SDKLog.d(TAG, it.toString())
            },
            onSuccess = {
                SDKLog.d(TAG, "Core appMarketDetailJump onResult :$it")
            }
        )
        send(call)
    }

    /**
     * This has the same shape as changeHonorAccount and the same listener mapping; only the action
     * name and the log text differ.
     */
    fun loginHonorAccount(bean: GetLoginResultBean, listener: AccountListener) {
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_login_honor_account",
            bean
        )

        val call = ApiCall<HonorLoginResultBean>(
            messageApi,
            onFailure = {
                SDKLog.d(TAG, "getHonorLoginResult onFailure $it")
                listener.onFailure(it.errorCode, it.message)
            },
            onSuccess = {
                SDKLog.d(TAG, "getHonorLoginResult onSuccess $it")
                listener.onSuccess(it.openId, it.authorizationCode, it.loginType)
            }
        )
        send(call)
    }

    fun getTrackingInfo(session: Session) {
        SDKLog.d(TAG, "getSDKMMSTrackInfo start ")
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_get_tracking_info",
            MessageStringBean("")
        )
        // Every outcome ends with onTrackInfoDone, so the session is released even without
        // tracking info. On success the tracking info is set first, so it is in place when
        // onTrackInfoDone runs.
        val call = ApiCall<MessageStringBean>(
            messageApi,
            onFailure = {
                SDKLog.d(TAG, "getSDKMMSTrackInfo onFailure $it")
                session.onTrackInfoDone()
            },
            onCanceled = {
                SDKLog.d(TAG, "getSDKMMSTrackInfo onCanceled ")
                session.onTrackInfoDone()
            },
            onSuccess = {
                SDKLog.d(TAG, "getSDKMMSTrackInfo onSuccess ")
                session.trackingInfo = it.message
                session.onTrackInfoDone()
            }
        )
        // Session.onTrackInfoDone is reached only from this call's callbacks, so the session waits
        // on the core's reply or cancellation.
        send(call)
    }

    fun <T> putPreference(key: String, value: T) {
        // The value's runtime type picks its position in the PreferenceBean constructor: Long goes
        // in the 2nd argument, String the 4th, Int the 6th, Boolean the 8th and Float the 10th.
        // For example, putPreference("k", 5) puts 5 in the 6th position. Any other type throws
        // IllegalArgumentException before a message is built.
        val bean = when (value) {
            is Long -> PreferenceBean(key, value)
            is String -> PreferenceBean(key, null, null, value)
            is Int -> PreferenceBean(key, null, null, null, null, value)
            is Boolean -> PreferenceBean(key, null, null, null, null, null, null, value)
            is Float -> PreferenceBean(key, null, null, null, null, null, null, null, null, value)
            else -> throw IllegalArgumentException("putPreferenceData This type of data cannot be saved!")
        }
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_put_sp",
            bean
        )
        val call = ApiCall<MessageStringBean>(
            messageApi,
            onFailure = {
                SDKLog.d(TAG, "putPreferenceData onFailure:$it")
            },
            onSuccess = {
                SDKLog.d(TAG, "putPreferenceData onSuccess:$it")
            }
        )
        send(call)
    }

    /**
     * classType is a value of the wanted type, not a Class object. It picks the result type and is
     * also sent to the core.
     */
    fun <T> getPreference(key: String, classType: T, onResult: (T) -> Unit) {
        // Each type uses the position just after the one putPreference uses for it. Long uses the
        // 3rd argument, String the 5th, Int the 7th, Boolean the 9th and Float the 11th, so reads
        // and writes use different bean fields.
        val bean = when (classType) {
            is Long -> PreferenceBean(key, null, classType)
            is String -> PreferenceBean(key, null, null, null, classType)
            is Int -> PreferenceBean(key, null, null, null, null, null, classType)
            is Boolean -> PreferenceBean(key, null, null, null, null, null, null, null, classType)
            is Float -> PreferenceBean(key, null, null, null, null, null, null, null, null, null, classType)
            else -> throw IllegalArgumentException("getPreferenceData This type of data cannot be saved!")
        }
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_get_sp",
            bean
        )
        // If the request fails, onResult is never called, and no cancel handler is given, so
        // callers must not rely on always being called back.
        val call = ApiCall<PreferenceBean>(
            messageApi,
            onFailure = {
                SDKLog.d(TAG, "getPreferenceData onFailure:$it")
            },
            onSuccess = {
                SDKLog.d(TAG, "getPreferenceData onSuccess:$it")
                onResult(
                    when {
                        it.valueLong != null -> it.valueLong
                        it.valueString != null -> it.valueString
                        it.valueInt != null -> it.valueInt
                        it.valueBoolean != null -> it.valueBoolean
                        it.valueFloat != null -> it.valueFloat
                        else -> {
                            // This runs inside onSuccess when the reply has no value field set, so
                            // the exception is thrown from the callback rather than from
                            // getPreference.
                            throw IllegalArgumentException("getPreferenceData This type of data cannot be saved!")
                        }
                    } as T
                )
            }
        )
        send(call)
    }

    /**
     * onResult defaults to a no-op so callers can ignore the outcome. It receives true only when
     * the core reports success.
     */
    fun showToast(toastBean: ToastBean, onResult: (Boolean) -> Unit = {}) {
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_show_toast",
            toastBean
        )
        val call = ApiCall<MessageStringBean>(
            messageApi,
            onFailure = {
                SDKLog.d(TAG, "showToast onFailure:$it")
                onResult(false)
            },
            onCanceled = { onResult(false) },
            onSuccess = {
                SDKLog.d(TAG, "showToast onSuccess:${it.message}")
                onResult(true)
            }
        )
        send(call)
    }

    fun getPnAuth(
        jsonRequestBean: String,
        onSuccess: (JsonStringBean) -> Unit,
        onFailure: (ApiException) -> Unit
    ) {
        // The action name is sent twice: once as the message action and again as the first field
        // of the JsonStringBean that carries the request JSON.
        val messageApi = MessageUtil.createCoreMessage(
            AppContextHolder.context(),
            "client_get_p_n_auth",
            JsonStringBean("client_get_p_n_auth", jsonRequestBean)
        )
        // Both outcomes are passed to the caller's callbacks after logging, and the success log
        // leaves out the reply's content.
        val call = ApiCall<JsonStringBean>(
            messageApi, onFailure = {
                SDKLog.d(TAG, "auth code failure $it")
                onFailure.invoke(it)
            }, onSuccess = {
                SDKLog.d(TAG, "auth code success")
                onSuccess.invoke(it)
            })
        send(call)
    }
}
