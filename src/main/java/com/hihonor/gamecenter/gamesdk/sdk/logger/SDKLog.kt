package com.hihonor.gamecenter.gamesdk.sdk.logger

import android.util.Log

/**
 * The game SDK's logger: every line goes to logcat under "GameSDK-" and the caller's tag.
 */
object SDKLog {
    private const val PREFIX = "GameSDK-"

    fun d(tag: String, msg: String?) {
        Log.d(PREFIX + tag, msg.toString())
    }

    fun i(tag: String, msg: String?) {
        Log.i(PREFIX + tag, msg.toString())
    }

    fun w(tag: String, msg: String?) {
        Log.w(PREFIX + tag, msg.toString())
    }

    fun e(tag: String, msg: String?) {
        Log.e(PREFIX + tag, msg.toString())
    }
}
