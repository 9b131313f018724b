/*
 * Drives ApiManager's public calls against the core installed by installGameCenterCore before each
 * test. For checkUpdate and jumpToCommunity it checks the strings recorded by the callback. For
 * sendEvent it checks the message that GameService recorded. Every assertion comes after idle(),
 * which runs the work queued on the main looper.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import android.os.Looper
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.data.EventBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetCoreVersionBean
import com.hihonor.gamecenter.gamesdk.core.service.GameService
import com.hihonor.gamecenter.gamesdk.core.service.RecordingCallback
import com.hihonor.gamecenter.gamesdk.core.service.installGameCenterCore
import com.hihonor.gamecenter.gcjointsdk.GetCoreVersionCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApiManagerTest {
    private val callback = RecordingCallback()
    /**
     * This is the callback's own list, not a copy, so entries added by the callback show up here.
     */
    private val results = callback.results

    @Before
    fun installCore() {
        // Runs before each test, so each test gets a fresh install and an empty
        // GameService.received.
        AppContextProvider.sAppContext = installGameCenterCore()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun checkUpdateHandsTheResultTextToTheCallback() {
        ApiManager.checkUpdate(callback)
        idle()
        // single() fails if the callback answered zero times or more than once. Removing "ok "
        // leaves the JSON text, whose hasUpdate must be false.
        assertEquals(false, JSONObject(results.single().removePrefix("ok ")).getBoolean("hasUpdate"))
    }

    @Test
    fun communityNotConfiguredReachesOnFailureWithItsCode() {
        ApiManager.jumpToCommunity(callback)
        idle()
        assertEquals(listOf("fail ${ErrorCode.NO_GAME_COMMUNITY_CONFIGURED.code}"), results)
    }

    @Test
    fun sendEventReachesTheCore() {
        ApiManager.sendEvent(AppContextProvider.appContext, EventBean("8812000009", linkedMapOf("type" to "1"), true))
        idle()
        // last with a predicate throws if no recorded message has this type. Messages of other
        // types are skipped.
        val message = GameService.received.last { it.messageType == "server_report_data" }
        assertEquals("8812000009", (message.body.get("msg_body_data") as EventBean).eventId)
    }
}
