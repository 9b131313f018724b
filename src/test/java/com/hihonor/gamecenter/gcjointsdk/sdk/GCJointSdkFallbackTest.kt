/*
 * Tests GCJointSdk.init when the game-center app cannot serve it, expecting the request to reach a
 * core registered through FallbackApiManager instead. initOnFallback makes the account app's
 * channel action unbindable, registers the companion's recording binder, runs init, drains the
 * main looper, and returns every message that binder saw. The binder answers only the
 * server_connect handshake, and after that the SDK sends it server_init and its report events.
 * from picks the single report event with the given id and reads its from entry. The two tests
 * expect different values there, one for each path that led to the fallback.
 */
package com.hihonor.gamecenter.gcjointsdk.sdk

import android.content.ComponentName
import android.os.Bundle
import android.os.Looper
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.ResultCallback
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.EventBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.InitParamsFallbackBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FallbackApiManager
import com.hihonor.gamecenter.gamesdk.core.service.RecordingCallback
import com.hihonor.gamecenter.gamesdk.core.service.installGameCenterCore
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
    private val app = RuntimeEnvironment.getApplication()

    /** Inits on a fallback core that answers the handshake and records what comes after it. */
    private fun initOnFallback(): List<Message2> {
        // received lives in the companion and is shared by every test, so it is emptied first to
        // drop messages from an earlier run.
        received.clear()
        // The account app's channel service cannot be bound.
        shadowOf(app).declareActionUnbindable(Constants.MMS_BIND_SERVICE)
        GCJointSdk.setApplication(app)
        FallbackApiManager.registerBinder(Constants.FALLBACK_GCJOINT_BINDER_KEY, core)
        GCJointSdk.init(AppParams.Builder().setAppId("10086").setCpId("cp").build(), RecordingCallback())
        shadowOf(Looper.getMainLooper()).idle()
        return received
    }

    /**
     * single throws unless exactly one event carries that id, so a missing or repeated report
     * fails the test here.
     */
    private fun from(messages: List<Message2>) = messages.map { it.body.get("msg_body_data") }
        .filterIsInstance<EventBean>().single { it.eventId == "8812001807" }.eventMap["from"]

    @Test
    fun withoutTheGameCenterAppInitGoesToTheFallbackCore() {
        val messages = initOnFallback()
        val init = messages.single { it.messageType == "server_init" }
        assertEquals("10086", (init.body.get("msg_body_data") as InitParamsFallbackBean).appId)
        assertEquals(Constants.REPORT_SDK_INIT_FORM_NOT_MMS, from(messages))
    }

    @Test
    fun whenTheCoreServiceCannotBeBoundInitGoesToTheFallbackCore() {
        // Here the core package is installed but its service component refuses binding, so the
        // expected from value is the bind failure, not the missing app of the first test.
        installGameCenterCore()
        shadowOf(app).declareComponentUnbindable(ComponentName(Constants.CORE_PACKAGE_NAME, Constants.CORE_SERVICE_NAME))
        assertEquals(Constants.REPORT_SDK_INIT_FORM_BIND_MMS_FAIL, from(initOnFallback()))
    }

    companion object {
        private val received = mutableListOf<Message2>()

        /**
         * Every message is recorded. Only server_connect gets a reply, SUCCESS_RESULT with a
         * connected body, and any other message is left without a callback.
         */
        private val core = object : Caller.CallerStub() {
            override fun call(msg: Message2, callback: ResultCallback) {
                received.add(msg)
                if (msg.messageType == "server_connect") {
                    callback.onResult(ApiException.SUCCESS_RESULT, Bundle().apply { putParcelable("msg_body_data", MessageStringBean("connected")) })
                }
            }
        }
    }
}
