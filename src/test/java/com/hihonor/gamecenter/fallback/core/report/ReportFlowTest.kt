/*
 * Checks that reports made through GCJointSdk reach their destinations once the fallback core
 * serves init: the init event reaches HiAnalyticsInstance.REPORTED, even when the analytics
 * routing URL is empty, and reportUserGameInfo reaches the backend's gamerole/update path. Each
 * test first runs initOnTheFallbackCore, which asserts a single ok answer on the main thread.
 * recorder writes "ok true" or "ok false" by comparing the current looper with the main one, so an
 * expected "ok true" also asserts that the answer arrived on the UI thread.
 */
package com.hihonor.gamecenter.fallback.core.report

import android.os.Looper
import com.hihonor.gamecenter.fallback.core.FallbackDevice
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gcjointsdk.APICallback
import com.hihonor.gamecenter.gcjointsdk.model.UserGameInfoParam
import com.hihonor.gamecenter.gcjointsdk.sdk.AppParams
import com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk
import com.hihonor.hianalytics.process.HiAnalyticsInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Events and role info from the facade through the fallback core to the analytics and backend stand-ins. */
@RunWith(RobolectricTestRunner::class)
class ReportFlowTest {
    @get:Rule
    val device = FallbackDevice()
    private val backend get() = device.backend
    private fun pump(until: () -> Boolean) = device.pump(until = until)

    /** Records each answer with whether it came on the main thread. */
    private fun recorder(results: MutableList<String>) = object : APICallback {
        override fun onSuccess(response: String?) { results.add("ok ${Looper.myLooper() == Looper.getMainLooper()}") }
        override fun onFailure(errorCode: Int, message: String?) { results.add("fail $errorCode") }
    }

    private fun initOnTheFallbackCore() {
        val results = mutableListOf<String>()
        GCJointSdk.init(AppParams.Builder().setAppId("10086").setCpId("cp").build(), recorder(results))
        pump { results.isNotEmpty() }
        assertEquals(listOf("ok true"), results)
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.theInitsFromEventReachesTheAnalyticsService"])
    fun theInitsFromEventReachesTheAnalyticsService() {
        initOnTheFallbackCore()
        // The event the facade sent as server_report_data before server_init, with its id and map.
        val from = " 8812001807 {from=${Constants.REPORT_SDK_INIT_FORM_NOT_MMS}, activity_window_mode="
        pump { HiAnalyticsInstance.REPORTED.any { it.contains(from) } }
        val event = HiAnalyticsInstance.REPORTED.firstOrNull { it.contains(from) }
        // The event text is the assertion message, so a failure shows what was actually reported.
        assertTrue(event.toString(), event?.contains("report_source=sdk_fallback") == true)
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.eventsReachTheAnalyticsServiceWhenItsRoutingLookupFails"])
    fun eventsReachTheAnalyticsServiceWhenItsRoutingLookupFails() {
        // The routing service has no address for the analytics service: the default collect URL is used.
        System.setProperty("gamesdk.grs.url.com.hihonor.gamecenter.gamesdk.hianalytics", "")
        try {
            // Reuses the whole init-event test and clears the property even if it fails, so later
            // tests see normal routing.
            theInitsFromEventReachesTheAnalyticsService()
        } finally {
            System.clearProperty("gamesdk.grs.url.com.hihonor.gamecenter.gamesdk.hianalytics")
        }
    }

    @Test
    @Config(instrumentedPackages = ["com.misarel", "sandbox.aRoleReportReachesTheBackendAndAnswersOnTheUiThread"])
    fun aRoleReportReachesTheBackendAndAnswersOnTheUiThread() {
        initOnTheFallbackCore()
        val results = mutableListOf<String>()
        // Role r1, level 12, on realm s3; the last argument is not among the fields the backend
        // check reads.
        GCJointSdk.reportUserGameInfo(UserGameInfoParam("r1", "Knight", 12, "s3", "Realm 3", "ch1"), recorder(results))
        pump { results.isNotEmpty() }
        assertEquals(listOf("ok true"), results)
        // single also asserts that exactly one role update reached the backend.
        val call = backend.received.single { it.path == "/game/union/sdk/v1/gamerole/update" }
        // Every field is compared as text, so level 12 is expected as "12".
        assertEquals(listOf("r1", "Knight", "12", "s3", "Realm 3"),
            listOf("roleId", "roleName", "roleLevel", "realmId", "realmName").map { call.str(it) })
    }
}
