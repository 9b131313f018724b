/*
 * Checks the Misarel init status report: a Caller stub sits in front of a real CoreServiceBinder.
 * The stub answers server_init itself with a ResultFallbackBean whose risk JSON turns the Misarel
 * switch on and carries trace-1. It records the error code the core returns for
 * server_report_misarel_init_status and forwards every other message unchanged. The test resets
 * the process-wide Misarel state and system properties at its start, polls until an answer is
 * recorded, then checks that answer, the E35 event the backend received and the report host that
 * ProtectionCore keeps. tearDown stops the backend after each run.
 */
package com.hihonor.gamecenter.fallback.core.misarel

import android.os.Bundle
import android.os.Looper
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.service.CoreServiceBinder
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.ResultCallback
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.ResultFallbackBean
import com.hihonor.gamecenter.gamesdk.core.service.RecordingCallback
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FallbackApiManager
import com.hihonor.gamecenter.gamesdk.sdk.utils.MisarelHelper
import com.hihonor.gamecenter.gcjointsdk.sdk.AppParams
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk
import com.hihonor.gameunion.backend.GameUnionBackend
import com.misarel.ProtectionCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.CopyOnWriteArrayList

/** The Misarel init status, from the client through the fallback core to the backend's E35 event. */
@RunWith(RobolectricTestRunner::class)
class MisarelInitReporterTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: GameUnionBackend

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun initStatusReachesTheCoreAndTheBackendAsE35() {
        ShadowBuild.setBrand("HONOR")
        ShadowSystemProperties.override("msc.sys.country", "CN")
        // Misarel state is static and shared across the JVM, so the count, the instance and the
        // helper's initialized flag are cleared for this test to see a first init.
        ProtectionCore.initCount = 0
        ProtectionCore.instance = null
        ReflectionHelpers.setField(MisarelHelper, "initialized", false)
        // Port 0 lets the backend take any free port; its URL then goes into gamesdk.grs.url for
        // the SDK's routing lookup.
        backend = GameUnionBackend.start(0)
        System.setProperty("gamesdk.grs.url", backend.url())
        GCJointSdk.setApplication(app)
        AppContextHolder.context = app
        // The MMS bind action is declared unbindable, so the SDK's calls go to the binder
        // registered below as the fallback.
        shadowOf(app).declareActionUnbindable(Constants.MMS_BIND_SERVICE)
        // The fallback core, except that its init answer is given here, with the Misarel switch on.
        val fallbackCore = CoreServiceBinder()
        val answers = CopyOnWriteArrayList<Int>()
        val core = object : Caller.CallerStub() {
            override fun call(msg: Message2, callback: ResultCallback) {
                if (msg.messageType == "server_report_misarel_init_status") {
                    // The core's answer to the status report, recorded on its way back to the SDK.
                    return fallbackCore.call(msg, object : ResultCallback.CallbackStub() {
                        override fun onResult(exception: ApiException, bundle: Bundle?) {
                            // The code is recorded before being passed on, so the SDK still gets
                            // the core's real answer.
                            answers.add(exception.errorCode)
                            callback.onResult(exception, bundle)
                        }
                    })
                }
                // Every message except server_init and the status report goes straight to the real
                // core.
                if (msg.messageType != "server_init") return fallbackCore.call(msg, callback)
                // Only the risk JSON matters here: it switches Misarel on, carries trace-1 and
                // sets a reinit count of 3.
                val init = ResultFallbackBean("{}", null, 0, "token", false, false, false, false, 0, false, "union",
                    """{"riskMisarelSdkSwitch":true,"riskMisarelTraceId":"trace-1","misarelReInitCount":3}""", null, true, "oaid")
                callback.onResult(ApiException.SUCCESS_RESULT, Bundle().apply { putParcelable("msg_body_data", init) })
            }
        }
        FallbackApiManager.registerBinder(Constants.FALLBACK_GCJOINT_BINDER_KEY, core)
        GCJointSdk.init(AppParams.Builder().setAppId("10086").setCpId("cp").build(), RecordingCallback())
        // Up to 100 rounds of idling the main looper with 100 ms sleeps, about ten seconds,
        // stopping at the first recorded answer.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (answers.isNotEmpty()) break
            Thread.sleep(100)
        }
        // Exactly one status answer, with code 0.
        assertEquals(listOf(0), answers)
        val e35 = backend.received.firstOrNull { it.path == "/game/union/event/v1/reportEvent" && it.str("eventId") == "E35" }
        // Status 0 (started) is event type 1, with the trace id the init result carried.
        assertEquals("trace-1", e35!!.str("riskTraceId"))
        assertEquals(1, e35.body.getAsJsonObject("eventData").get("success").asInt)
        assertEquals("http://127.0.0.1:8480/misarel", ProtectionCore.getInstance().reportHost)
    }
}
