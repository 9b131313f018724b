package com.hihonor.gamecenter.fallback.core.report

import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.hianalytics.process.HiAnalyticsInstance
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HiAnalyticsReporterTest {
    @Test
    fun reportedEventCarriesItsFieldsAndTheCoreVersion() {
        val app = RuntimeEnvironment.getApplication()
        AppContextProvider.sAppContext = app
        HiAnalyticsReporter.initHiAnalytics(app, "http://127.0.0.1:8480/ha", false)
        HiAnalyticsReporter.reportEvent(app, "E1", linkedMapOf<String?, String?>("step" to "7"), true, false)
        val event = HiAnalyticsInstance.REPORTED.last()
        assertTrue(event, event.startsWith("0 E1 {step=7, appver=2.0.19.301, core_version_name=8.0.19.301"))
        assertTrue(event, event.contains("report_source=sdk_fallback"))
    }
}
