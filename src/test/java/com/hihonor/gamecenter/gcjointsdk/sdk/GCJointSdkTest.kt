package com.hihonor.gamecenter.gcjointsdk.sdk

import android.app.Activity
import android.os.Looper
import com.hihonor.gamecenter.gamesdk.core.service.GameService
import com.hihonor.gamecenter.gamesdk.core.service.RecordingCallback
import com.hihonor.gamecenter.gamesdk.core.service.installGameCenterCore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GCJointSdkTest {
    private val callback = RecordingCallback()
    private val results = callback.results

    @Before
    fun installCore() {
        GCJointSdk.setApplication(installGameCenterCore())
    }

    private fun init(appId: String) {
        GCJointSdk.init(AppParams.Builder().setAppId(appId).setCpId("cp").setNeedProfile(true).build(), callback)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun initReachesOnSuccessWithTheCoreResult() {
        init("10086")
        assertEquals(1, results.size)
        val json = JSONObject(results[0].removePrefix("ok "))
        assertEquals("10086", json.getString("appId"))
        assertTrue(json.getBoolean("needProfile"))
        assertTrue(GameService.received.any { it.messageType == "server_report_data" })
    }

    @Test
    fun initFailureReachesOnFailureWithItsCode() {
        init("not-a-game")
        assertEquals(listOf("fail 307011"), results)
    }

    @Test
    fun exitHandsTheDialogCodeToItsCallback() {
        init("10086")
        GameService.exitChoice = 2
        val codes = mutableListOf<Int>()
        GCJointSdk.exit(Robolectric.buildActivity(Activity::class.java).setup().get()) { codes.add(it) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2), codes)
    }

    @Test
    fun theGameInTheBackgroundEndsItsHeartbeatAndTellsTheCore() {
        init("10086")
        val page = Robolectric.buildActivity(Activity::class.java).setup()
        GameService.received.clear()
        page.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
        val types = GameService.received.map { it.messageType }
        assertTrue(types.toString(), "server_run_background_invisible" in types && "server_heartbeat" in types)
    }
}
