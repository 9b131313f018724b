/*
 * Runs one countdown at a time, and when it runs out shows the game-over dialog through ApiManager
 * using the app context. startCountDown cancels any running timer and builds a new one from a time
 * given in seconds, with one-second ticks that only log the remaining seconds. The finish listener
 * cancels and clears the shared timer field.
 */
package com.hihonor.gamecenter.gamesdk.sdk.anti

import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.ApiManager
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.utils.CountDownTimerBuilder

internal object CountDownManager {

    private val TAG: String = CountDownManager::class.java.simpleName
    private var timer: CountDownTimerBuilder? = null

    fun startCountDown(time: Long) {
        SDKLog.d(TAG, "countDownTime is time =$time")
        timer?.cancel()

        // The input is in seconds. For example, time 90 gives a total of 90000 ms with a 1000 ms
        // interval.
        timer = CountDownTimerBuilder().setTotalTime(time * 1000)
            .setInterval(1000).setOnTickListener(CountDownTickListener())
            .setOnFinishListener(CountDownFinishListener()).build()
    }

    class CountDownFinishListener : CountDownTimerBuilder.OnFinishListener {
        override fun onFinish() {
            SDKLog.i(TAG, "time Finish")
            ApiManager.showGameOverDialog(AppContextProvider.sAppContext)
            timer?.cancel()
            // Clearing the field means a later startCountDown has no old timer to cancel.
            timer = null
        }
    }

    class CountDownTickListener : CountDownTimerBuilder.OnTickListener {
        override fun onTick(millisUntilFinished: Long) {
            SDKLog.d(TAG, ">>>>>>==${millisUntilFinished / 1000}")
        }
    }

}
