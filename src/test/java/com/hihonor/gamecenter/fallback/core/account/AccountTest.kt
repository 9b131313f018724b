package com.hihonor.gamecenter.fallback.core.account

import android.content.Intent
import android.os.Bundle
import com.hihonor.gamecenter.fallback.core.FallbackDevice
import com.hihonor.gamecenter.fallback.core.service.CoreServiceBinder
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.ResultCallback
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.BindPlayerRequestBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.JsonStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.JsonUtil
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.ConfigStore
import com.hihonor.gamecenter.gcjointsdk.APICallback
import com.hihonor.gamecenter.gcjointsdk.sdk.AppParams
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Bind-player and logout of the fallback core against the backend stand-in; a sandbox per test, as each game process starts fresh. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val device = FallbackDevice()
    private val app get() = device.app
    private val backend get() = device.backend
    private fun pump(answerSignIn: Boolean = true, until: () -> Boolean) = device.pump(answerSignIn, until)

    /**
     * Starts init and pumps until its callback fires, or, when sign-in is not answered, until the
     * SDK has asked for it. The returned lambda reads the result later, as "ok <response>" or
     * "fail <code>", so a caller can keep pumping and check again.
     */
    private fun init(answerSignIn: Boolean = true): () -> String? {
        var result: String? = null
        GCJointSdk.init(AppParams.Builder().setAppId("10086").setCpId("cp").build(), object : APICallback {
            override fun onSuccess(response: String?) { result = "ok $response" }
            override fun onFailure(errorCode: Int, message: String?) { result = "fail $errorCode" }
        })
        pump(answerSignIn) { result != null || (!answerSignIn && device.signInAsked) }
        return { result }
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.aCpLoginBindsThePlayer"])
    fun aCpLoginBindsThePlayer() {
        // A game on the CP's own channel ("1") tells the core its player logged in; no SDK call sends this message,
        // so it goes into the core's binder as the SDK's link carries it.
        ConfigStore.channel = Constants.CHANNEL_CP_OFFICIAL
        // init()() runs init and reads its result at once; it must already be a success here.
        assertTrue(init()()!!.startsWith("ok "))
        val type = "server_cp_login_success"
        val body = JsonStringBean(type, JsonUtil.toJson(BindPlayerRequestBean(0, "cp-player-7", "trace-1")))
        // channel is taken from ConfigStore.channel, so the message carries the CP channel set
        // above.
        val msg = MessageUtil.createSDKMessage(app, type, body, "", "", "2.0.19.301", "20019301",
            false, false, false, false, false, "", "", "", channel = ConfigStore.channel)
        var code: Int? = null
        CoreServiceBinder().call(msg, object : ResultCallback.CallbackStub() {
            override fun onResult(e: ApiException, bundle: Bundle?) { code = e.errorCode }
        })
        // The binder answers through the callback, so the looper is pumped until a code arrives.
        pump { code != null }
        assertEquals(0, code)
        // single fails unless bindCallback was requested exactly once.
        val bind = backend.received.single { it.path == "/game/union/developer/v1/bindCallback" }
        assertEquals("cp-player-7", bind.str("thirdPlayerId"))
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.removingTheAccountDuringInitLogsOut"])
    fun removingTheAccountDuringInitLogsOut() {
        // Sign-in stays unanswered, so init is still pending once the SDK has asked for it,
        // leaving room for the broadcast.
        val result = init(answerSignIn = false)
        app.sendBroadcast(Intent("com.hihonor.id.ACTION_REMOVE_ACCOUNT"))
        pump { result() != null }
        assertTrue(backend.received.any { it.path == "/game/union/sdk/v1/user/logout" })
        // The pending init ends in failure with the REMOVE_ACCOUNT code rather than success.
        assertEquals("fail ${ErrorCode.REMOVE_ACCOUNT.code}", result())
    }
}
