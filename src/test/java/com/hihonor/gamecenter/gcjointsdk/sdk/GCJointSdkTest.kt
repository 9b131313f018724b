/*
 * After GCJointSdk.init against an installed core, pausing and stopping the game's activity must
 * send the core both a background-invisible message and a heartbeat. installCore hands the
 * installed core's application to the SDK before each test, and init drains the main looper so
 * that startup traffic is finished before the activity runs.
 */
package com.hihonor.gamecenter.gcjointsdk.sdk

import android.app.Activity
import android.os.Looper
import com.hihonor.gamecenter.gamesdk.core.service.GameService
import com.hihonor.gamecenter.gamesdk.core.service.RecordingCallback
import com.hihonor.gamecenter.gamesdk.core.service.installGameCenterCore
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
    fun theGameInTheBackgroundEndsItsHeartbeatAndTellsTheCore() {
        init("10086")
        val page = Robolectric.buildActivity(Activity::class.java).setup()
        // Clearing after init and after the activity is set up leaves only the messages caused by
        // pause and stop.
        GameService.received.clear()
        page.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
        val types = GameService.received.map { it.messageType }
        // The full list of message types is the failure text, so a failing run shows what was sent
        // instead.
        assertTrue(types.toString(), "server_run_background_invisible" in types && "server_heartbeat" in types)
    }
}
