/*
 * Sends periodic heartbeats through FallbackApiManager while play is active. startHeartbeat builds
 * a repeating timer whose ticks send a heartbeat type chosen by the configured channel.
 * stopHeartbeat cancels that timer and sends a final invalid-type heartbeat. The started flag
 * shared by both methods keeps at most one timer per instance, and the companion instance is the
 * one FallbackDurationTracker drives.
 */
package com.hihonor.gamecenter.gamesdk.sdk.fallback.heartbeat

import com.hihonor.gamecenter.gcjointsdk.UnionGameListener
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.HeartBeatCallbackBean
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.ConfigStore
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FallbackApiManager
import com.hihonor.gamecenter.gamesdk.sdk.utils.CountDownTimerBuilder

internal class FallbackHeartbeat {
    private val tag = FallbackHeartbeat::class.java.simpleName
    private var timer: CountDownTimerBuilder? = null
    var gameListener: UnionGameListener? = null
        private set

    private var started = false

    fun stopHeartbeat() {
        started = false
        timer?.cancel()
        timer = null
        // The invalid-type heartbeat is sent on every stop, even when no timer was running.
        FallbackApiManager.getHeartbeat(
            AppContextProvider.sAppContext,
            type = HeartBeatCallbackBean.IN_VALID
        )
    }

    /**
     * @param intervalInSeconds 心跳间隔，单位：秒
     */
    fun startHeartbeat(intervalInSeconds: Int) {
        // A second start while running is ignored, so a changed interval takes effect only after
        // stopHeartbeat.
        if (started) return
        started = true
        // Multiplying by 1000L makes the product a Long, so a large interval cannot overflow Int;
        // an interval of 30 seconds gives a tick every 30000 ms.
        timer = CountDownTimerBuilder()
            .setMillisInFuture(36000000000)
            .setCountDownInterval(intervalInSeconds * 1000L)
            .setOnTickListener(object : CountDownTimerBuilder.OnTickListener {
                /**每个单位时间回调一次*/
                override fun onTick(millisUntilFinished: Long) {
                    // The channel is read on each tick, so a change applies from the next
                    // heartbeat. "1" sends status 3 with the listener; anything else sends status
                    // 1.
                    if (Constants.CHANNEL_CP_OFFICIAL == ConfigStore.channel) {
                        FallbackApiManager.getHeartbeat(
                            AppContextProvider.sAppContext,
                            type = HeartBeatCallbackBean.OFFICIAL_HEART_UP,
                            gameListener
                        )
                    } else {
                        FallbackApiManager.getHeartbeat(
                            AppContextProvider.sAppContext,
                            type = HeartBeatCallbackBean.HEART_UP
                        )
                    }
                }
            })
            .build()
    }

    companion object {
        val instance = FallbackHeartbeat()
    }
}
