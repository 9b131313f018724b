package com.hihonor.gamecenter.gamesdk.sdk.anti

import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.ApiManager
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.utils.CountDownTimer2

internal object CountDownManager {

    private val TAG: String = CountDownManager::class.java.simpleName
    private var timer: CountDownTimer2? = null

    /**
     * time is in seconds. For example, 90 gives a 90000 ms timer that ticks every 1000 ms.
     */
    fun startCountDown(time: Long) {
        SDKLog.d(TAG, "countDownTime is time =$time")
        // Cancels any running timer, so only one countdown is active at a time.
        timer?.cancel()

        timer = CountDownTimer2().setTotalTime(time * 1000)
            .setInterval(1000).setOnTickListener(CountDownTickListener())
            .setOnFinishListener(CountDownFinishListener()).build()
    }

    class CountDownFinishListener : CountDownTimer2.OnFinishListener {
        override fun onFinish() {
            SDKLog.i(TAG, "time Finish")
            ApiManager.showGameOverDialog(AppContextProvider.sAppContext)
            // Drops the finished timer so the next startCountDown begins fresh.
            timer?.cancel()
            timer = null
        }
    }

    class CountDownTickListener : CountDownTimer2.OnTickListener {
        override fun onTick(millisUntilFinished: Long) {
            SDKLog.d(TAG, ">>>>>>==${millisUntilFinished / 1000}")
        }
    }

}
