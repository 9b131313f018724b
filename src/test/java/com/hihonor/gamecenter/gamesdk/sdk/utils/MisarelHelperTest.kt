package com.hihonor.gamecenter.gamesdk.sdk.utils

import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.ResultCallback
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.JsonStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ResultFallbackBean
import com.hihonor.gamecenter.gamesdk.core.service.RecordingCallback
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FallbackApiManager
import com.hihonor.gamecenter.gcjointsdk.sdk.AppParams
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk
import com.misarel.ProtectionCore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class MisarelHelperTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        ProtectionCore.initCount = 0
        ProtectionCore.instance = null
        ReflectionHelpers.setField(MisarelHelper, "initialized", false)
        ShadowSystemProperties.override("msc.sys.country", "CN")
    }

    @Test
    fun initOnHonorDeviceInChinaRunsProtectionCoreAndReportsItsStatus() {
        ShadowBuild.setBrand("HONOR")
        val received = CopyOnWriteArrayList<Message2>()
        // Stands in for the fallback core: connects, answers init with the Misarel switch on, records the rest.
        val core = object : Caller.CallerStub() {
            override fun call(msg: Message2, callback: ResultCallback) {
                received.add(msg)
                val body = when (msg.messageType) {
                    "server_connect" -> MessageStringBean("connected")
                    "server_init" -> ResultFallbackBean("{}", null, 0, "token", false, false, false, false, 0, false, "union",
                        """{"riskMisarelSdkSwitch":true,"riskMisarelTraceId":"trace-1","misarelReInitCount":3}""", null, true, "oaid")
                    else -> return
                }
                callback.onResult(ApiException.SUCCESS_RESULT, Bundle().apply { putParcelable("msg_body_data", body) })
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(Constants.MMS_BIND_SERVICE)
        GCJointSdk.setApplication(RuntimeEnvironment.getApplication())
        FallbackApiManager.registerBinder(Constants.FALLBACK_GCJOINT_BINDER_KEY, core)
        GCJointSdk.init(AppParams.Builder().setAppId("10086").setCpId("cp").build(), RecordingCallback())
        var report: Message2? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            report = received.firstOrNull { it.messageType == "server_report_misarel_init_status" }
            if (report != null) break
            Thread.sleep(100)
        }
        val status = JSONObject((report!!.body.get("msg_body_data") as JsonStringBean).json)
        assertEquals(0, status.getInt("sdkInitStatus"))
        assertEquals("trace-1", status.getString("riskMisarelTraceId"))
        assertEquals("http://127.0.0.1:8480/misarel", ProtectionCore.getInstance().appSecret)
        assertEquals("success", app.getSharedPreferences("misarel_config", 0).getString("init_status", null))
    }

    @Test
    fun otherBrandDoesNotStart() {
        ShadowBuild.setBrand("samsung")
        var called = false
        MisarelHelper.initMisarel(app, "oaid", "openId", "unionId", 3) { _, _ -> called = true }
        assertEquals(false, called)
        assertNull(ProtectionCore.instance)
    }
}
