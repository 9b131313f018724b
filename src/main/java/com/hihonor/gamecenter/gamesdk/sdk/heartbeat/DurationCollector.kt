package com.hihonor.gamecenter.gamesdk.sdk.heartbeat

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.HeartBeatCallbackBean
import com.hihonor.gamecenter.gamesdk.sdk.ApiManager
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.ConfigStore
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.report.ReportManager
import com.hihonor.gamecenter.gamesdk.sdk.utils.SdkSettings

/**
 * Play time and heartbeat on the game-center core: from a successful init until the game goes to
 * the background, a heartbeat every SdkSettings.heartbeatFrequency seconds.
 */
internal class DurationCollector {
    private val tag = "DurationCollector"
    private val handler = Handler(Looper.getMainLooper())
    private var running = false
    private var loggedIn = false
    private var firstReport = true
    private var startTime = 0L

    private val beat = object : Runnable {
        override fun run() {
            val type = if (ConfigStore.channel == Constants.CHANNEL_CP_OFFICIAL) HeartBeatCallbackBean.OFFICIAL_HEART_UP else HeartBeatCallbackBean.HEART_UP
            ApiManager.toGetHeartbeat(AppContextProvider.appContext, type, null)
            handler.postDelayed(this, SdkSettings.heartbeatFrequency * 1000L)
        }
    }

    /** Starts at login, and again with [type] "foreground" when the game returns while still logged in. */
    fun start(type: String = "login") {
        if (running || (type != "login" && !loggedIn)) return
        running = true
        loggedIn = true
        startTime = SystemClock.elapsedRealtime()
        SDKLog.i(tag, "start")
        ReportManager.reportPlayTime(type, startTime)
        handler.postDelayed(beat, SdkSettings.heartbeatFrequency * 1000L)
    }

    fun onBackground(sdkStatus: Int) {
        SDKLog.i(tag, "background:$sdkStatus")
        // Status 2 (game over) ends the login: the game's return starts nothing until the next login.
        if (sdkStatus == 2) loggedIn = false
        if (!running) return
        running = false
        handler.removeCallbacks(beat)
        val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000
        ReportManager.reportTypeAndTime(if (firstReport) "1" else "2", seconds.toString())
        firstReport = false
        ApiManager.toGetHeartbeat(AppContextProvider.appContext, HeartBeatCallbackBean.IN_VALID, null)
    }

    companion object {
        @JvmStatic
        val instance = DurationCollector()
    }
}
