/*
 * Measures play time between a login or foreground and the next background. Each start and each
 * measured duration is reported through ReportManager, and the shared FallbackHeartbeat is started
 * or stopped to match. Starts are reported only after onLogin has set the logged-in flag, and
 * onBackground with status 2 clears that flag.
 */
package com.hihonor.gamecenter.gamesdk.sdk.fallback.heartbeat

import android.os.SystemClock
import com.hihonor.gamecenter.gamesdk.sdk.fallback.ReportManager
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings

internal class FallbackDurationTracker {
    private val tag = "FallbackDurationCollector"

    private var firstReport = true
    private var loggedIn = false
    private var foreground = false
    private var startTime = 0L
    private var endTime = 0L

    /**
     * Returns "1" for the first duration this tracker reports and "2" afterwards; apply flips the
     * flag as a side effect, so it must be called only when a report is actually sent.
     */
    private fun nextReportType() =
        if (firstReport) "1".apply { firstReport = false } else "2"

    fun onLogin() {
        SDKLog.i(tag, "login")
        foreground = true
        loggedIn = true
        reportStart("login")
        FallbackHeartbeat.instance.startHeartbeat(
            intervalInSeconds = SdkSettings.heartbeatFrequency
        )
    }

    fun onForeground() {
        SDKLog.i(tag, "fallback foreground")
        foreground = true
        if (!loggedIn) return
        reportStart("foreground")
        FallbackHeartbeat.instance.startHeartbeat(
            intervalInSeconds = SdkSettings.heartbeatFrequency
        )
    }

    fun onBackground(sdkStatus: Int) {
        SDKLog.i(tag, "background:$sdkStatus")
        foreground = false
        if (!loggedIn) return
        // Status 2 ends the login, so later onForeground calls report nothing until onLogin runs
        // again; the duration of the current session is still reported below.
        if (sdkStatus == 2) loggedIn = false
        reportEnd()
        FallbackHeartbeat.instance.stopHeartbeat()
    }

    private fun reportStart(type: String) {
        if (loggedIn && foreground) {
            startTime = SystemClock.elapsedRealtime()
            SDKLog.i(tag, "start")
        }
        ReportManager.reportPlayTime(type, startTime)
    }

    private fun reportEnd() {
        // startTime is 0 once an end is reported: a second background in a row has no play time to report.
        if (startTime == 0L) return
        endTime = SystemClock.elapsedRealtime()
        SDKLog.i(tag, "end")
        // Example: a start of 10000 ms and an end of 75500 ms give 65500 ms, which is reported as
        // 65 seconds after truncation.
        val seconds = ((endTime - startTime) / 1000)
        SDKLog.d(tag, "duration:$seconds")
        ReportManager.reportTypeAndTime(nextReportType(), seconds.toString())
        startTime = 0L
    }

    companion object {
        val instance = FallbackDurationTracker()
    }
}
