/*
 * Collects a total time, a tick interval and two optional listeners, then wraps them in a started
 * CountDownTimer whose callbacks forward to those listeners. Each setter returns the builder for
 * chaining, and the time settings take effect only at the next build.
 */
package com.hihonor.gamecenter.gamesdk.sdk.utils

import android.os.CountDownTimer

/**
 * Builder around [CountDownTimer]: set the total time and interval (ms) and the listeners, then
 * [build] starts it; [cancel] stops it.
 */
class CountDownTimerBuilder {
    private var millisInFuture = 0L
    /**
     * The interval defaults to one second; if build runs with the total still at 0, CountDownTimer
     * calls the finish listener at once, without ticking.
     */
    private var countDownInterval = 1000L
    private var tickListener: OnTickListener? = null
    private var finishListener: OnFinishListener? = null
    private var timer: CountDownTimer? = null

    interface OnTickListener {
        fun onTick(millisUntilFinished: Long)
    }

    interface OnFinishListener {
        fun onFinish()
    }

    fun setMillisInFuture(millis: Long) = apply { millisInFuture = millis }
    fun setTotalTime(millis: Long) = setMillisInFuture(millis)
    fun setCountDownInterval(millis: Long) = apply { countDownInterval = millis }
    fun setInterval(millis: Long) = setCountDownInterval(millis)
    fun setOnTickListener(listener: OnTickListener?) = apply { tickListener = listener }
    fun setOnFinishListener(listener: OnFinishListener?) = apply { finishListener = listener }

    fun build(): CountDownTimerBuilder {
        // The old timer is cancelled first, so calling build twice restarts the countdown instead
        // of leaving two timers driving the listeners.
        timer?.cancel()
        timer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // The listener fields are read each time a callback fires, so setting a listener
                // after build changes what the running timer calls.
                tickListener?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                finishListener?.onFinish()
            }
        }.start()
        return this
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
