package com.hihonor.gamecenter.gcjointsdk

import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * Base kits of the joint SDK. The crash ("bug") collector logs an uncaught throwable and hands it
 * on to the handler that was there before; it is installed once per process.
 */
object JointSdkBaseInitProxy {
    private var bugSdkReady = false

    @JvmStatic
    @Synchronized
    fun initBugSdk() {
        if (bugSdkReady) return
        bugSdkReady = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            SDKLog.e("BugSdk", "crash in ${thread.name}: ${throwable.stackTraceToString()}")
            previous?.uncaughtException(thread, throwable)
        }
    }
}
