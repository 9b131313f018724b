package com.hihonor.gamecenter.gcjointsdk.sdk

import android.os.Bundle
import android.os.Looper
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.ResultCallback
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.InitParamsFallbackBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FallbackApiManager
import com.hihonor.gamecenter.gamesdk.core.service.RecordingCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A sandbox of its own (other instrumented packages), so the fallback link starts unbound and
// this test's core stays out of other tests.
@Config(instrumentedPackages = ["com.hihonor.gamecenter.gcjointsdk"])
@RunWith(RobolectricTestRunner::class)
class GCJointSdkFallbackTest {
    @Test
    fun withoutTheGameCenterAppInitGoesToTheFallbackCore() {
        val received = mutableListOf<Message2>()
        // Stands in for the fallback core: answers the handshake and records what comes after it.
        val core = object : Caller.CallerStub() {
            override fun call(msg: Message2, callback: ResultCallback) {
                received.add(msg)
                if (msg.messageType == "server_connect") {
                    callback.onResult(ApiException.SUCCESS_RESULT, Bundle().apply { putParcelable("msg_body_data", MessageStringBean("connected")) })
                }
            }
        }
        val app = RuntimeEnvironment.getApplication()
        // The account app is absent too, so its channel service cannot be bound.
        shadowOf(app).declareActionUnbindable(Constants.MMS_BIND_SERVICE)
        GCJointSdk.setApplication(app)
        FallbackApiManager.registerBinder(Constants.FALLBACK_GCJOINT_BINDER_KEY, core)
        GCJointSdk.init(AppParams.Builder().setAppId("10086").setCpId("cp").build(), RecordingCallback())
        shadowOf(Looper.getMainLooper()).idle()
        val init = received.single { it.messageType == "server_init" }
        assertEquals("10086", (init.body.get("msg_body_data") as InitParamsFallbackBean).appId)
    }
}
