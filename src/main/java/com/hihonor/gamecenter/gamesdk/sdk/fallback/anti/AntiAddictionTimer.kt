/*
 * Runs one shared anti-addiction countdown. startCountDown replaces any existing timer with a new
 * one that counts the given seconds in one-second steps and logs each tick. When the countdown
 * ends, the game-over dialog is shown and the shared timer is cleared.
 */
package com.hihonor.gamecenter.gamesdk.sdk.fallback.anti

import android.annotation.SuppressLint
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import com.hihonor.gamecenter.gamesdk.sdk.fallback.FallbackApiManager
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import com.hihonor.gamecenter.gamesdk.sdk.utils.CountDownTimerBuilder

object AntiAddictionTimer {
    private val TAG = AntiAddictionTimer::class.java.simpleName
    private var timer: CountDownTimerBuilder? = null

    /**@param countDownTime 倒计时时长，单位：秒*/
    @SuppressLint("CheckResult")
    fun startCountDown(countDownTime: Long) {
        SDKLog.d(TAG, "countDownTime is time =$countDownTime")
        // Cancelling first keeps only one countdown alive, so a new call restarts the limit rather
        // than adding a second timer.
        timer?.cancel()
        // For an input of 60 the timer runs 60000 ms with a tick every 1000 ms.
        timer = CountDownTimerBuilder()
            .setMillisInFuture(countDownTime * 1000)
            .setCountDownInterval(1000)
            .setOnTickListener(TickListener()) //设置监听
            .setOnFinishListener(FinishListener()) //设置监听
            .build()
    }

    internal class TickListener : CountDownTimerBuilder.OnTickListener {
        /**每个单位时间回调一次*/
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59999 ms left is logged as 59.
            SDKLog.d(TAG, ">>>>>>==" + millisUntilFinished / 1000)
        }
    }

    internal class FinishListener : CountDownTimerBuilder.OnFinishListener {
        /**倒计时结束后，显示游戏结束弹窗*/
        @SuppressLint("CheckResult")
        override fun onFinish() {
            SDKLog.i(TAG, "time Finish")
            FallbackApiManager.showGameOverDialog(AppContextProvider.sAppContext)
            timer?.cancel()
            // After the dialog the field stays null until the next startCountDown builds a new
            // timer.
            timer = null
        }
    }
}
