package com.hihonor.gamecenter.gamesdk.sdk.download

import android.os.Handler
import android.os.Looper

/**
 * Posts SDK results and UI work to the main thread.
 */
object MultipleExecutor {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runOnUiThread(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }
}
