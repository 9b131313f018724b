/*
 * Drives one client connection to a core service Caller. setService stores the caller,
 * openConnection binds it, and the onConnect, onDisconnect and onTimeout callbacks from the
 * ClientConnection base move the shared state. On connect the caller is attached, a
 * "server_connect" handshake carrying an SDK header and this object's ServiceBinder is sent, and a
 * death recipient is linked to the remote binder. A successful reply hands over to
 * onHandshakeComplete, while a failed reply, a timeout or binder death reports an ApiException
 * through notifyFailure. Disconnects and failures both pass through releaseConnection, which marks
 * the state disconnected, unlinks the death recipient and detaches the caller.
 */
package com.hihonor.gamecenter.gamesdk.sdk.fallback

import android.os.Bundle
import android.os.IBinder
import com.hihonor.gamecenter.gamesdk.common.framework.ApiCall
import com.hihonor.gamecenter.gamesdk.common.framework.ConnectionCallbacks
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.ConfigStore
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.service.ClientConnection
import com.hihonor.gamecenter.gamesdk.sdk.service.ServiceBinder
import com.hihonor.gamecenter.gamesdk.sdk.utils.OpenIdHasher
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings
import com.hihonor.gamecenter.gamesdk.sdk.utils.WindowModeUtils

internal class FcConnection(connectionCallbacks: ConnectionCallbacks) : ClientConnection(connectionCallbacks) {
    override val tag = "FCConnection"

    /**
     * releaseConnection does not clear this field, so after a disconnect openConnection binds the
     * same caller again without a new setService.
     */
    private var service: Caller? = null

    private val bodyBinder = ServiceBinder(this)

    /**
     * One recipient instance is reused, so unlinkToDeath removes exactly the recipient that
     * linkToDeath registered.
     */
    private val deathRecipient = IBinder.DeathRecipient {
        onServiceDied()
    }

    override fun setService(caller: Caller?) {
        service = caller
    }

    /**
     * Binds again the core Caller given by FallbackApiManager.registerBinder; until one is given,
     * calls wait in the queue.
     */
    override fun openConnection() {
        // When no caller has been stored yet, nothing is bound here and only a log line is
        // written.
        service?.let { bind(it) } ?: SDKLog.i(tag, "waiting for the core binder")
    }

    override fun onConnect() {
        onServerConnected()
    }

    override fun onDisconnect() {
        releaseConnection()
    }

    override fun onTimeout() {
        failConnection("service timeout")
    }

    private fun onServerConnected() {
        // The state check gates the whole sequence; when it fails, no caller is attached and no
        // handshake is sent.
        if (!state.canLaunchConnect()) return
        SDKLog.i(tag, "server connected")
        state.setWaitingTwoWay()
        attachCaller(service)
        // The handshake is queued before the death recipient is linked, and a failure to link is
        // only logged, so it does not stop the handshake.
        sendHandshake()
        linkDeathRecipient()
    }

    private fun linkDeathRecipient() {
        runCatching {
            // linkToDeath throws RemoteException when the remote process is already dead, so the
            // error is caught and logged rather than thrown out of onConnect.
            serviceInterface?.asBinder()?.linkToDeath(deathRecipient, 0)
        }.onFailure {
            SDKLog.i(tag, it.toString())
        }
    }

    private fun sendHandshake() {
        val header = MessageUtil.createSDKHeaderBundle(
            context = AppContextProvider.sAppContext,
            openid = OpenIdHasher.hash(SdkSettings.encryptedOpenId),
            token = OpenIdHasher.hash(SdkSettings.encryptedUnionToken),
            gameSdkVersionName = Constants.SDK_VERSION_NAME,
            gameSdkVersionCode = Constants.SDK_VERSION_CODE.toString(),
            hasShowWelcome = SdkSettings.welcomeHasFinished,
            isFirstInit = SdkSettings.isFirstInit,
            hasNotifyFinished = SdkSettings.hasNotifyFinished,
            isGameUpdateCanceled = SdkSettings.isGameUpdateCanceled,
            gameSdkUserClickInit = SdkSettings.isUserClickInit,
            sessionId = SdkSettings.sessionId,
            unionId = SdkSettings.unionId,
            extendedJsonStringData = SdkSettings.extendedJson ?: "",
            activityWindowMode = WindowModeUtils.getWindowMode(),
            channel = ConfigStore.channel
        )
        // bodyBinder wraps this connection and is created once, so every handshake from this
        // object sends the same binder under "msg_body_data".
        val body = Bundle().apply { putBinder("msg_body_data", bodyBinder) }
        val call = ApiCall<MessageStringBean>(
            Message2("server_connect", header, body),
            onFailure = {
                SDKLog.i(tag, it.message)
                failWith(it)
            },
            onSuccess = {
                SDKLog.i(
                    tag,
                    "both connected," + it
                )
                onHandshakeComplete()
            }
        )
        sendCall(call)
    }

    private fun failConnection(reason: String) {
        // Releasing before notifying means the state is already disconnected and the caller
        // detached when failure listeners run.
        releaseConnection()
        failWith(
            ApiException.generateApiException(
                ApiException.SERVICE_ERROR_SERVICE_DISCONNECTED,
                reason
            )
        )
    }

    private fun onServiceDied() {
        SDKLog.i(tag, "service is dead")
        failConnection("service is dead")
    }

    private fun releaseConnection() {
        state.setDisconnected()
        unlinkDeathRecipient()
        attachCaller(null)
    }

    private fun unlinkDeathRecipient() {
        runCatching {
            // unlinkToDeath throws NoSuchElementException if the recipient was never linked, for
            // example after a failed link, so errors are only logged.
            serviceInterface?.asBinder()?.unlinkToDeath(deathRecipient, 0)
        }.onFailure {
            SDKLog.i(tag, it.toString())
        }
    }

    private fun failWith(e: ApiException) {
        SDKLog.i(tag, "notifyFailed result: $e")
        notifyFailure(e)
    }

    companion object
}
